package com.mibetra.brave.ui.dragonball;

/**
 * A line (or lines) of text inside its bounds.
 */
public class Label extends Widget {

    public Label(String text) {
        this.text = text;
    }

    /**
     * Text in a colour with an outline colour; the outline is drawn once TEXT_OUTLINE is set.
     */
    public Label(String text, int textColor, int outlineColor) {
        this.text = text;
        this.textColor = textColor;
        this.outlineColor = outlineColor;
    }
}
