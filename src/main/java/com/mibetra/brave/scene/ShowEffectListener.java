/*
 * Callback that starts the stored sequence on the stored effect node when its wrapping action
 * finishes. In phase 0 it follows the mage spin-in by growing the surrounding effect and, after 2
 * s, adding the shine node.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.engine.node.Node;

final class ShowEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final EffectNode sprite;

    private final Sequence effect;

    ShowEffectListener(final StageClearScene owner, final EffectNode sprite,
        final Sequence effect) {
        this.owner = owner;
        this.sprite = sprite;
        this.effect = effect;
    }

    @Override
    public final void onFinished(final Node effect) {
        this.sprite.runAction(this.effect);

    }
}
