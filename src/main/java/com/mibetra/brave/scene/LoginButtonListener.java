/*
 * Handles the login button in the logo scene. After a click sound and a call with the activity and
 * "1", it picks credentials by build type and passes them to the scene's sendFeedback. When
 * GameData.isBfgBuild() is true, saved settings are loaded into the scene's configMap, and either
 * registration is opened or the stored name and password are sent. Other builds send the
 * third-party token and member ID only when the login flag is 1. Every path ends by navigating to
 * the entergame page.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.engine.node.ClickListener;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;

public final class LoginButtonListener implements ClickListener {
    final LogoScene owner;

    public LoginButtonListener(LogoScene scene) {
        owner = scene;
    }

    @Override
    public final void onClick() {
        SoundManager.getInstance().playSound(R.raw.click3, 0);
        com.c.a.b.a_2.a(LoongActivity.instance, "1");

        if (GameData.isBfgBuild()) {
            // Settings are reloaded on every click and stored on the scene, replacing any earlier
            // configMap.
            owner.configMap = GameData.loadSettings();
            // No saved account yet: ask the player to register first.
            if (owner.configMap.get("loginname") == null) {
                DialogWindow dialog = Tracker.getHandler().openWindow("frmRegister", "ui_register");
                Tracker.getHandler().showWindow(dialog);
            } else {
                // Both values are cast to String, so the map must hold strings under these keys or
                // the cast throws.
                String loginName = (String) owner.configMap.get("loginname");
                String password = (String) owner.configMap.get("password");
                owner.sendFeedback(loginName, password);
            }
        } else if (ValueStore.getInt("third_sdk_login_flag") == 1) {
            String token = ValueStore.getString("third_sdk_token");
            String memberId = ValueStore.getString("third_sdk_member_id");
            // The token and member ID fill the same two parameters that take login name and
            // password in the branch above.
            owner.sendFeedback(token, memberId);
        }

        // Runs in every branch, including when registration was opened or the flag was not 1.
        GameConfig.getInstance().navigate(GameConfig.pages.get("entergame"));
    }
}
