/*
 * Callback that removes every node in the owning StageClearScene's effectObjects list from the
 * director when its action finishes. It ends the phase-0 chain and leaves the list itself
 * unchanged.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

import java.util.Iterator;

final class ClearEffectsListener implements ActionCallback {

    final StageClearScene owner;

    ClearEffectsListener(final StageClearScene owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished(final Node effect) {
        final Iterator i = this.owner.effectObjects.iterator();
        while (i.hasNext()) {
            final Node obj = (Node) i.next();
            com.mibetra.brave.engine.director.Director.getInstance().removeChild(obj);
        }
    }
}
