/*
 * Callback that starts the stored sequence on the stored sprite after its wrapping action. In
 * phase 1 it follows the mage sprite's fade-out and 0.3 s pause by fading the banner out, then
 * removing every effect node.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;

final class ShowDelayedEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final AnimSprite target;

    private final Sequence effect;

    ShowDelayedEffectListener(final StageClearScene owner,
        final AnimSprite target, final Sequence effect) {
        this.owner = owner;
        this.target = target;
        this.effect = effect;
    }

    @Override
    public final void onFinished(final Node effect) {
        this.target.runAction(this.effect);
    }
}
