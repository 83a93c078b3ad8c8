package com.mibetra.brave.ui.dragonball;

/**
 * A TeamLayout opened from a screen's content panel.
 */
public class TeamMenu extends TeamLayout {

    public TeamMenu(Panel content) {
        super(content != null ? content.getName() : "");
    }
}
