/*
 * Handles the login menu click in the logo scene. It plays a click sound, then either opens and
 * shows the frmLogin window when GameData.isBfgBuild() is true or starts the SDK login manager,
 * and in both cases navigates to the logingame page.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.engine.node.ClickListener;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.platform.SdkLoginManager;
import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;

public final class LoginMenuListener implements ClickListener {
    final LogoScene owner;

    public LoginMenuListener(LogoScene scene) {
        owner = scene;
    }

    @Override
    public final void onClick() {
        SoundManager.getInstance().playSound(R.raw.click3, 0);

        if (GameData.isBfgBuild()) {
            DialogWindow dialog = Tracker.getHandler().openWindow("frmLogin", "ui_login");
            Tracker.getHandler().showWindow(dialog);
        } else {
            SdkLoginManager.getInstance().start();
        }

        // Navigation does not depend on which branch ran or on its outcome.
        GameConfig.getInstance().navigate(GameConfig.pages.get("logingame"));
    }
}
