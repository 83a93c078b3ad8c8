package com.galvoria.ui;

import com.galvoria.brave.dispatch.GameUtil;

/**
 * The label width is measured once here and not updated if label changes.
 * scrollOffset is the horizontal shift of the label inside visibleWidth, which moves by
 * scrollSpeed pixels a step when the label is wider.
 */
public final class TextLine
{
    String label;
    int visibleWidth;
    int scrollSpeed;
    int scrollOffset;
    int textWidth;
    
    public TextLine(final String label, final int visibleWidth, final int scrollSpeed) {
        this.label = label;
        this.visibleWidth = visibleWidth;
        this.scrollSpeed = scrollSpeed;
        this.scrollOffset = 0;
        this.textWidth = GameUtil.font.stringWidth(label);
    }
}
