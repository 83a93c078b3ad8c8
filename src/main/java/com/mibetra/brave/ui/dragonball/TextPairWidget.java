package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * Two texts of a form side by side: the first at the left, the second at the right. setEnabledValue
 * switches it on (any value but 0) or off (0, the texts in grey).
 */
public class TextPairWidget extends ScriptableWidget {
    private static final int GREY = 0x808080;
    private String first;
    private String second;

    public TextPairWidget() {
    }

    public boolean setTexts(String first, String second) {
        this.first = first;
        this.second = second;
        return true;
    }

    public int setEnabledValue(int value) {
        this.setEnabled(value != 0);
        return value;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int color = this.enabled ? this.textColor : GREY;
        int y = this.getY() + this.getHeight() / 2;
        if (this.first != null) {
            ListView.drawText(canvas, this.first, this.getX(), y, LEFT | VCENTER, color, this.getFont());
        }
        if (this.second != null) {
            ListView.drawText(canvas, this.second, this.getX() + this.getWidth(), y, RIGHT | VCENTER, color,
                    this.getFont());
        }
    }
}
