package com.galvoria.brave.dispatch.chat;

import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.home.HomeMenu;

/**
 * A counter of the player that the server updates by id (replies 48.89 and 50.46); the home menu shows it.
 */
public final class ProgressEntry {
    public int value;

    /** Redraws the home menu after value has changed. */
    public final void update() {
        HomeMenu menu = Tracker.getHandler().mainLayer;
        if (menu != null) {
            menu.refresh();
        }
    }
}
