package com.mibetra.brave.engine.node;

/**
 * Told when a MenuItemSprite is clicked.
 */
public interface ClickListener {
    void onClick();
}
