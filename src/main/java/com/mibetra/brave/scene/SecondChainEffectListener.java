/*
 * Callback that starts two stored sequences at once on two sprites. In StageClearScene phase 1 it
 * fires after the mage sprite's spin-in. The clear sprite then begins its entrance while the mage
 * sprite runs a delayed scale pulse timed to match it.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;

final class SecondChainEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final AnimSprite first;

    private final Sequence firstEffect;

    private final AnimSprite second;

    private final Sequence secondEffect;

    SecondChainEffectListener(final StageClearScene owner,
        final AnimSprite first, final Sequence firstEffect,
        final AnimSprite second, final Sequence secondEffect) {
        this.owner = owner;
        this.first = first;
        this.firstEffect = firstEffect;
        this.second = second;
        this.secondEffect = secondEffect;
    }

    @Override
    public final void onFinished(final Node effect) {
        // Both start in this one call, so the mage sprite's 0.4 s delay lines its pulse up with
        // the clear sprite's 0.4 s scale-in.
        this.first.runAction(this.firstEffect);
        this.second.runAction(this.secondEffect);
    }
}
