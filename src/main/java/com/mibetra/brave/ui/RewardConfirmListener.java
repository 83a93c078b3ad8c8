/*
 * Drives the reward panel's confirm button. Type 3 closes the panel, and types 32768 and 32769
 * switch it between the "btn_linkp" and "btn_link" images; it always returns false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class RewardConfirmListener implements EventListener {
    final RewardPanel rewardPanel;

    RewardConfirmListener(RewardPanel panel) {
        this.rewardPanel = panel;
    }

    @Override
    public final boolean onEvent(UiEvent uiEvent) {
        if (uiEvent.type == 3) {
            rewardPanel.close();
        } else if (uiEvent.type == 32768) {
            rewardPanel.confirmButton.setImageName("btn_linkp");
        } else if (uiEvent.type == 32769) {
            rewardPanel.confirmButton.setImageName("btn_link");
        }

        return false;
    }

}
