/*
 * Callback that detaches the node whose action just finished from its parent and drops that same
 * node from the owning screen's coinEffects collection.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

final class RemoveBattleObjectListener implements ActionCallback {

    final DragonThiefScreen owner;

    RemoveBattleObjectListener(final DragonThiefScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished(final Node effect) {
        effect.removeFromParent();
        this.owner.coinEffects.remove(effect);
    }
}
