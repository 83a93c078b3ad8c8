/*
 * Handles the resurrection button on a reward popup. Types 32768 and 32769 swap the btn0 image,
 * and type 3 releases the popup animation and opens the resurrect dialog for owner.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ResurrectionButtonListener implements EventListener {
    final BattleScene owner;
    private final RewardPopup window;

    ResurrectionButtonListener(BattleScene owner, RewardPopup window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = true;

        if (event.type == 32769) {
            window.findComponent("btn0").setImageName("resurrection");
        } else if (event.type == 32768) {
            window.findComponent("btn0").setImageName("resurrection_a");
        } else if (event.type == 3) {
            // Unlike the back button, this path neither closes nor removes the popup itself.
            window.releaseAnimation();
            BattleScene.showResurrectDialog(owner);
        } else {
            handled = false;
        }

        return handled;
    }
}
