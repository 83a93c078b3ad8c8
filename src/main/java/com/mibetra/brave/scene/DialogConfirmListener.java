/*
 * Closes the lottery page's dialog when a type-3 UI event arrives, playing a click sound just
 * before the close.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class DialogConfirmListener implements EventListener {
    final LotteryPage owner;
    private final DialogWindow dialog;

    DialogConfirmListener(LotteryPage page, DialogWindow dialogWindow) {
        owner = page;
        dialog = dialogWindow;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        // Any other event type is left unhandled by returning false, with no sound and no close; a
        // type-3 event returns true once the dialog is closed.
        if (event.type != 3) {
            return false;
        }
        SoundManager.getInstance().playSound(R.raw.click1, 0);
        dialog.close();
        return true;
    }
}
