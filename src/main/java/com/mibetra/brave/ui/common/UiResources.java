package com.mibetra.brave.ui.common;

import com.mibetra.brave.ui.dragonball.UiAssets;

/**
 * Another name of UiAssets, the shared pictures and fonts of the UI.
 */
public final class UiResources extends UiAssets {
}
