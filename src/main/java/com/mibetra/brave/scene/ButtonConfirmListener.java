/*
 * UI listener that acts only on events of type 3: it releases the stored reward popup's animation
 * and then closes the popup. It returns false for every event, whether or not it acted.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ButtonConfirmListener implements EventListener {

    final DragonThiefScreen owner;

    private final RewardPopup button;

    ButtonConfirmListener(final DragonThiefScreen owner,
        final RewardPopup button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final boolean onEvent(final UiEvent event) {
        if ((event.type == 3)) {
            this.button.releaseAnimation();
            this.button.close();
        }

        return false;
    }
}
