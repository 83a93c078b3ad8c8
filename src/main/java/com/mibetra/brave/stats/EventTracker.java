package com.mibetra.brave.stats;

import com.mibetra.brave.config.GameConfig;

/**
 * Another name of GameConfig, the analytics facade.
 */
public final class EventTracker extends GameConfig {
    private EventTracker() {
    }
}
