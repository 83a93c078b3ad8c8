/*
 * Used as the OK listener of the battle-fail dialog. An event of type 3 switches to scene 1 and is
 * reported as handled, and any other event type is reported as unhandled.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseListener implements EventListener {

    final RewardScreen owner;

    CloseListener(RewardScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent(UiEvent ev) {
        boolean handled = true;
        if (ev.type == 3) {
            Scene.gotoScene(1);
        } else {
            handled = false;
        }
        return handled;
    }
}
