/*
 * Same steps as CloseWindowListener: on type 3 the popup animation is released, the popup removed,
 * the scene switched to owner.returnSceneId, and only then BattleScene.resultShown cleared. It
 * returns true for every event type, including those it ignores.
 */
package com.galvoria.brave;

import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class DismissWindowListener implements EventListener {
    final BattleScene owner;
    private final RewardPopup window;

    DismissWindowListener(BattleScene owner, RewardPopup window) {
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
