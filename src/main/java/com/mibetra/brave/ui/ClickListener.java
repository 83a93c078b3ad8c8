/*
 * Counts events of type 3 on the reward screen's root panel into that screen's clickCount, and
 * reports every event as handled, whatever its type.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ClickListener implements EventListener {

    final RewardScreen owner;

    ClickListener(RewardScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent(UiEvent ev) {
        if (ev.type == 3) {
            owner.clickCount++;
        }
        return true;
    }

}
