package com.mibetra.brave.ui.dragonball;

/**
 * Another name of UiAssets, the shared pictures and fonts of the UI.
 */
public final class FontSizes extends UiAssets {
}
