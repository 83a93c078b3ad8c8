/*
 * Lets one of the three reward cards be picked. On event type 3 it flags a pending reveal and
 * stores its own card index, which the panel's backdrop painting then animates.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class RewardCardListener implements EventListener {
    private final int cardIndex;
    final RewardPanel rewardPanel;

    RewardCardListener(RewardPanel panel, int index) {
        this.rewardPanel = panel;
        this.cardIndex = index;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        // Picks are ignored while the slide is still pending (start time positive), or once a flip
        // is pending or done, so only the first pick counts.
        if (rewardPanel.animStartTime <= 0L && !rewardPanel.revealed && !rewardPanel.pendingReveal) {
            if (event.type == 3) {
                rewardPanel.pendingReveal = true;
                rewardPanel.selectedIndex = cardIndex;
            } else if (event.type != 32768) {
                int eventType = event.type;
            }
        }

        return false;
    }

}
