package com.mibetra.brave.ui.dragonball;

/**
 * The popup at the bottom of a PopupPanel's stack: closing the popups above it leaves it.
 */
public class RootPopup extends Panel {

    public RootPopup() {
    }

    public RootPopup(String name) {
        super(name);
    }
}
