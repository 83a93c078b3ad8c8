/*
 * Handles events from the reward popup's "button" component. Event types 0x8001 and 0x8000 swap
 * its image between "lingqu" and "lingqu_p". Event type 3 sends command bytes 48 and 47 through
 * GameUtil and closes the popup.
 */
package com.galvoria.home;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;

final class PrizeClaimListener implements EventListener {
    private final RewardPopup popup;
    final PrizeGridButton owner;

    PrizeClaimListener(PrizeGridButton owner, RewardPopup rewardpopup) {
        this.owner = owner;
        popup = rewardpopup;
    }

    @Override
	public boolean onEvent(UiEvent ue) {
        // Returning true marks the event as handled; any other event type is reported as not
        // handled by returning false.
        if (ue.type == 0x8001) {
            popup.findComponent("button").setImage("lingqu");
        } else if (ue.type == 0x8000) {
            popup.findComponent("button").setImage("lingqu_p");
        } else if (ue.type == 3) {
            GameUtil.sendCommand((byte) 48, (byte) 47);
            popup.close();
        } else {
            return false;
        }
        return true;
    }
}
