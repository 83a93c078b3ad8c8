package com.mibetra.brave.ui.dragonball;

/**
 * A panel of information with a border: setBorderStyle picks the border (STYLE_LIST frames it,
 * STYLE_DEFAULT leaves it bare).
 */
public class InfoPanel extends Panel {

    public InfoPanel() {
    }

    public void setBorderStyle(int style) {
        this.flags = this.flags & ~FLAG_FRAMED | style & FLAG_FRAMED;
    }
}
