/*
 * Callback that ends the shine step of the phase-0 clear animation in StageClearScene. It detaches
 * the shine node and the surrounding effect node from the director, then starts the stored
 * sequence on the mage sprite.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.director.Director;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.node.ShineNode;
import com.mibetra.brave.engine.sprite.AnimSprite;

final class ClearAndPlayEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final ShineNode background;

    private final EffectNode sprite;

    private final AnimSprite target;

    private final Sequence effect;

    ClearAndPlayEffectListener(final StageClearScene owner,
        final ShineNode background, final EffectNode sprite,
        final AnimSprite target, final Sequence effect) {
        this.owner = owner;
        this.background = background;
        this.sprite = sprite;
        this.target = target;
        this.effect = effect;
    }

    @Override
    public final void onFinished(final Node effect) {
        // These two nodes have no later step, so they are removed here. The following sequence,
        // fadeOutTop in phase 0, targets only the mage sprite.
        Director.getInstance().removeChild(this.background);
        Director.getInstance().removeChild(this.sprite);

        this.target.runAction(this.effect);
    }
}
