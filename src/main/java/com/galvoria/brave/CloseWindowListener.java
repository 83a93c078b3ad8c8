/*
 * On type 3, releases the popup animation, removes the popup, goes to owner.returnSceneId and only
 * then clears BattleScene.resultShown. It returns true for every event type, including those it
 * ignores.
 */
package com.galvoria.brave;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class CloseWindowListener implements EventListener {
    final BattleScene owner;
    private final RewardPopup window;

    CloseWindowListener(BattleScene owner, RewardPopup window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            window.releaseAnimation();
            Tracker.getHandler().removeWindow(window);
            Scene.gotoScene(owner.returnSceneId);
            BattleScene.resultShown = false;
        }

        return true;
    }
}
