package com.mibetra.brave.ui.dragonball;

/**
 * A line (or lines) of text inside its bounds.
 */
public class Label extends Widget {

    /**
     * Text shows, it does not act: a label lets a touch through to what lies under it (screens lay
     * labels over their buttons, as the battle buff window's title over its close button), unless
     * it has a listener of its own.
     */
    @Override
    public boolean isTouchable() {
        return super.isTouchable() && this.getListener() != null;
    }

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
