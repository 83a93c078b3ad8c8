/*
 * Reacts to a dialog's result. On confirm it plays a sound, and when the hunt owner's state is 0
 * it moves it to state 1 and starts praying. Any other result only plays a click.
 */
package com.mibetra.brave.scene;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

final class ButtonClickListener implements ValueListener {
    final HuntCashListener owner;

    ButtonClickListener(HuntCashListener parent) {
        owner = parent;
    }

    @Override
    public final void onValueChanged(int i) {
        if (i == BaseDialog.CONFIRM) {
            SoundManager.getInstance().playSound(R.raw.suoer, 0);
            // Once state is 1, a second confirm only plays the sound. lastActionTime is stamped
            // with the current elapsedTime before praying starts.
            if (owner.owner.state == 0) {
                owner.owner.state = 1;
                owner.owner.lastActionTime = owner.owner.elapsedTime;
                HuntFunction.startPraying(owner.owner);
                HuntFunction.startPray(owner.owner, true);
                HuntFunction.clearPendingItem(owner.owner);
                return;
            }
            return;
        }
        SoundManager.getInstance().playSound(R.raw.click1, 0);
    }
}
