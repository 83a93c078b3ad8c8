/*
 * A logo-scene click handler that plays a click sound, then opens the frmCSInfo window with
 * ui_csinfo and passes it to showWindow.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.engine.node.ClickListener;
import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.dispatch.Tracker;

public final class CsInfoListener implements ClickListener {
    final LogoScene owner;

    public CsInfoListener(LogoScene scene) {
        owner = scene;
    }

    @Override
    public final void onClick() {
        SoundManager.getInstance().playSound(R.raw.click3, 0);
        DialogWindow dialog = Tracker.getHandler().openWindow("frmCSInfo", "ui_csinfo");
        Tracker.getHandler().showWindow(dialog);
    }
}
