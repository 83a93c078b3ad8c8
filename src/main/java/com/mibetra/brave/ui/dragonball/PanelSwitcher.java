package com.mibetra.brave.ui.dragonball;

/**
 * Another name of PageManager.
 */
public class PanelSwitcher extends PageManager {

    private PanelSwitcher() {
    }
}
