package com.galvoria.ui;

import com.galvoria.brave.dispatch.GameUtil;

/**
 * The label width is measured once here and not updated if label changes.
 */
public final class TextLine
{
    String label;
    int maxWidth;
    int height;
    int scrollY;
    int textWidth;
    
    public TextLine(final String label, final int maxWidth, final int height) {
        this.label = label;
        this.maxWidth = maxWidth;
        this.height = height;
        this.scrollY = 0;
        this.textWidth = GameUtil.font.stringWidth(label);
    }
}
