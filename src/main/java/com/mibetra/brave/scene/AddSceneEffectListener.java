/*
 * Callback for the end of an action sequence. It adds the stored shine node to the director and
 * then starts the stored sequence on it. In StageClearScene phase 0, that sequence fades the shine
 * in and then hands off to the next step.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.director.Director;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.node.ShineNode;

final class AddSceneEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final ShineNode background;

    private final Sequence effect;

    AddSceneEffectListener(final StageClearScene owner,
        final ShineNode background, final Sequence effect) {
        this.owner = owner;
        this.background = background;
        this.effect = effect;
    }

    @Override
    public final void onFinished(final Node effect) {
        Director.getInstance().addChild(this.background);
        this.background.runAction(this.effect);
    }
}
