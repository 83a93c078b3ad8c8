/*
 * On type 3, removes the reward popup, clears BattleScene.resultShown and moves to the scene
 * stored in owner.returnSceneId. Every event, handled or not, returns true.
 */
package com.galvoria.brave;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class CloseAndRefreshListener implements EventListener {
    final BattleScene owner;
    private final RewardPopup window;

    CloseAndRefreshListener(BattleScene owner, RewardPopup window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            window.releaseAnimation();
            Tracker.getHandler().removeWindow(window);
            BattleScene.resultShown = false;
            Scene.gotoScene(owner.returnSceneId);
            // The crystal-gain pending flag is touched only when the target is the chat scene. It
            // is set from whether a gain is ready, so it copies that state rather than forcing it
            // on.
            if (owner.returnSceneId == Scene.getChatScene().getSceneId()) {
                boolean active = Scene.getChatScene().hasCrystalGainReady();
                Scene.getChatScene().setCrystalGainPending(active);
            }
        }
        return true;
    }
}
