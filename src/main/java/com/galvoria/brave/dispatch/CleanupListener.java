/*
 * Action callback for when the action finishes: it removes the stored node from the EffectManager
 * and finishes LevelUpEffects task 3. The node passed to onFinished is not used.
 */
package com.galvoria.brave.dispatch;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.effect.EffectManager;
import com.mibetra.brave.engine.node.Node;

final class CleanupListener implements ActionCallback {
    private final Node resource;

    CleanupListener(Node resource) {
        this.resource = resource;
    }

    @Override
    public final void onFinished(Node loaded) {
        EffectManager.getInstance().remove(this.resource);
        LevelUpEffects.finishTask(3);
    }
}
