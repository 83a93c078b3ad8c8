/*
 * Button listener for the reward popup. On a type 3 event it plays a click, closes the popup
 * through the tracker and sets the stage's crystal-gain-pending flag to whether a crystal gain is
 * ready. It returns true for every event.
 */
package com.mibetra.brave.scene;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class RewardDialogButtonListener implements EventListener {
    final RewardBoxTask owner;
    private final RewardPopup dialog;

    RewardDialogButtonListener(RewardBoxTask parent, RewardPopup popup) {
        owner = parent;
        dialog = popup;
    }

    @Override
    public final boolean onEvent(UiEvent entry) {
        if (entry.type == 3) {
            SoundManager.getInstance().playSound(R.raw.click3, 0);
            Tracker.getHandler().close(dialog);
            owner.owner.setCrystalGainPending(owner.owner.hasCrystalGainReady());
        }
        return true;
    }
}
