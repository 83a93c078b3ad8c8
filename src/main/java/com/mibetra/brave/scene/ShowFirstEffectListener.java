/*
 * Callback that starts the stored sequence on the stored sprite when its wrapping action ends. In
 * phase 0 it runs after the mage sprite fades out, fading the banner before the clean-up callback
 * removes all nodes.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.action.interval.Sequence;
import com.mibetra.brave.engine.node.Node;
import com.mibetra.brave.engine.sprite.AnimSprite;

final class ShowFirstEffectListener implements ActionCallback {

    final StageClearScene owner;

    private final AnimSprite target;

    private final Sequence effect;

    ShowFirstEffectListener(final StageClearScene owner,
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
