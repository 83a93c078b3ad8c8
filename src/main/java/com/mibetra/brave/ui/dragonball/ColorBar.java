package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * A ProgressBar made of two drawables, named at construction, filled in percent (setProgress, 0
 * to 100) and, while showLabel, labelled with the percentage.
 */
public class ColorBar extends ProgressBar {
    public boolean showLabel = true;

    public ColorBar(String backgroundName, String barName) {
        super("", FLAG_DEFAULT, UiAssets.loadDrawable(backgroundName), UiAssets.loadDrawable(barName), 0.0);
    }

    public void setProgress(int percent) {
        this.progress = percent / 100.0;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.showLabel) {
            ListView.drawText(canvas, (int) Math.round(this.getFraction() * 100) + "%",
                    this.getX() + this.getWidth() / 2,
                    this.getY() + this.getHeight() / 2, HCENTER | VCENTER, this.textColor, this.getFont());
        }
    }
}
