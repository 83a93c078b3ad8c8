/*
 * Callback that starts the stored sequence on the stored sprite once its wrapping action finishes.
 * In StageClearScene phase 1 it hands control from the banner's entrance to the mage sprite's
 * spin-in sequence.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;

final class FinalEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final AnimSprite target;

    private final Sequence effect;

    FinalEffectListener(final StageClearScene owner, final AnimSprite target,
        final Sequence effect) {
        this.owner = owner;
        this.target = target;
        this.effect = effect;
    }

    @Override
    public final void onFinished(final Node effect) {
        this.target.runAction(this.effect);
    }
}
