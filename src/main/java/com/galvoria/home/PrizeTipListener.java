/*
 * Handles the popup's close button "btn1". Event types 0x8001 and 0x8000 swap its image between
 * "cha" and "cha_anxia". Event type 3 plays a click sound, releases the popup animation and closes
 * it without sending any command, unlike the claim listener.
 */
package com.galvoria.home;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class PrizeTipListener implements EventListener {
    private final RewardPopup popup;
    final PrizeGridButton owner;

    PrizeTipListener(PrizeGridButton owner,
                RewardPopup rewardpopup) {
        this.owner = owner;
        popup = rewardpopup;
    }

    @Override
    public boolean onEvent(UiEvent ue) {
        if (ue.type == 0x8001) {
            popup.findComponent("btn1").setImage("cha");
        } else if (ue.type == 0x8000) {
            popup.findComponent("btn1").setImage("cha_anxia");
        } else if (ue.type == 3) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            popup.releaseAnimation();
            popup.close();
        } else {
            // Event types not listed above are reported as not handled.
            return false;
        }
        return true;
    }
}
