/*
 * Keeps the reward popup's countdown line and claim button in step with the owner's remainingTime.
 * On event type 12 it reads the live value that consumeTime lowers. While time remains it shows
 * the countdown and keeps "button" disabled. At 0 or below it clears the line and enables the
 * button.
 */
package com.galvoria.home;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;

final class PrizeNextListener implements EventListener {
    private final RewardPopup popup;
    final PrizeGridButton owner;

    PrizeNextListener(PrizeGridButton owner,
                RewardPopup rewardpopup) {
        this.owner = owner;
        popup = rewardpopup;
    }

    @Override
	public boolean onEvent(UiEvent ue) {
        if (ue.type == 12) {
            if (owner.remainingTime > 0) {
                // The <cffff00> and <cff00> tags wrap the label and the time separately; 90500 ms
                // is shown as formatTime(90).
                popup.findComponent("lblNext")
                            .setText("<cffff00>" + GameUtil
                                        .getString(R.string.Prize_Everyday_next, new String[0])
                                        + "</c><cff00>"
                                        + GameUtil
                                                    .formatTime((long) (owner.remainingTime / 1000))
                                        + "</c>");
                popup.findComponent("button").setEnabled(false);
            } else {
                popup.findComponent("lblNext").setText("");
                popup.findComponent("button").setEnabled(true);
            }
        } else {
            return false;
        }
        return true;
    }
}
