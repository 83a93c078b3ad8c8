/*
 * Grid cell that draws its text over a thin bordered bar, or only sets a clip when its tag is
 * "icon". getPreferredSize sizes it from the text and font height, but leaves the width to
 * GridMenu for looping cells and the height for fixed ones.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;

public final class TextItem extends Widget
{
    private int index;
    private String text;
    
    public TextItem(final String s, final Widget widget) {
        super(s, widget, 0);
        this.text = "";
        this.fillColor = UiPainter.panelColor;
        this.activeBgColor = UiPainter.panelColor;
        this.textColor = UiPainter.labelColor;
        this.init();
    }
    
    @Override
    public final void update() {
    }
    
    @Override
    protected final void paint(final Canvas2 canvas, final int offsetX, final int offsetY) {
        final int left = this.x + offsetX;
        // Drawing starts 4 px above y; the bar is 8 px tall with its top 10 px above the bottom,
        // and the text sits 5 px above the bottom.
        final int top = this.y + offsetY - 4;
        if (this.tag != null && this.tag.equals("icon")) {
            canvas.setClip(left, top, this.width, this.height);
        }
        else {
            canvas.setClip(left, top, this.width, this.height);
            UiWidget.drawBorderedRect(canvas, left + 1, this.height + top - 10, this.width - 2, 8, UiPainter.colorTable[17], UiPainter.colorTable[19]);
            canvas.setColor(this.textColor);
            UiPainter.drawTextDefaultStyle(canvas, this.text, this.padding + left + this.marginX + 1, this.height + top - 5, 16776397, 0, 36);
        }
    }
    
    public final void setText(final String text) {
        this.text = text;
    }
    
    public final void setIndex(final int index) {
        this.index = index;
    }
    
    /**
     * The icon cell keeps the icon number as its index.
     */
    public final void setIcon(final int icon) {
        this.setIndex(icon);
    }
    
    @Override
    protected final void resetLayout() {
    }
    
    @Override
    public final Dimension getPreferredSize() {
        if (!this.spriteState.looping && (this.tag == null || !this.tag.equals("icon"))) {
            // Example: 50 px of text with padding 3 and marginX 4 gives 50 + 6 + 8 + 5 = 69 px;
            // icon cells keep their width.
            this.width = this.font.stringWidth(this.text) + this.padding * 2 + this.marginX * 2 + 5;
        }
        if (!this.spriteState.fixed) {
            this.height = GameUtil.fontHeight + this.padding * 2 + this.marginY * 2;
        }
        return new Dimension(this.width, this.height);
    }
}
