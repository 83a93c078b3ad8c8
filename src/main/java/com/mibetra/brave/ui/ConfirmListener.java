/*
 * Handles the reward screen's confirm button. An event of type 3 closes the screen, resets the
 * shop data, and then uses the static RewardScreen.mode to choose the next scene or a dialog.
 * Types 32768 and 32769 swap the button between two image names. The method returns false for
 * every event, whatever its type.
 */
package com.mibetra.brave.ui;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

final class ConfirmListener implements EventListener {

    final RewardScreen owner;

    ConfirmListener(RewardScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent(UiEvent ev) {
        if (ev.type == 3) {
            owner.close();
            GameData.shopData.reset();
            switch (RewardScreen.mode) {
                // Modes 0 and 2 go to scene 8 when the chat scene's type is 1, and to scene 6
                // otherwise. Mode 1 shows a dialog instead, and any other mode only closes the
                // screen and resets the data.
                case 0:
                case 2:
                    if (Scene.getChatScene().getSceneType() == 1) {
                        Scene.switchScene(8, true);
                    } else {
                        Scene.switchScene(6, true);
                    }
                    break;
                case 1:
                    // single centred OK button
                    LowPowerDialog lpd = new LowPowerDialog();
                    lpd.titleLabel.setText(GameUtil.getString(R.string.battlefail_tip, new String[0]));
                    lpd.cancelButton.setVisible(false);
                    Rect2 r = lpd.okButton.getBounds();
                    // The x position centres the button: a 400-wide menu and a 120-wide image give
                    // (400-120)/2 = 140. The old y, width and height are kept, and refresh applies
                    // the new bounds.
                    lpd.okButton.setBounds(new Rect2((lpd.rootMenu.getWidth() - lpd.okButton.getImage().getWidth()) / 2, r.y, r.width, r.height));
                    lpd.okButton.refresh();
                    lpd.okButton.setListener(new CloseListener(owner));
                    Tracker.getHandler().dispatch(lpd);
                    break;
            }
        } else if (ev.type == 32768) {
            owner.confirmButton.setImageName("queding_x");
        } else if (ev.type == 32769) {
            owner.confirmButton.setImageName("queding");
        }
        return false;
    }
}
