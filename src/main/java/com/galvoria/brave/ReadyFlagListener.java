package com.galvoria.brave;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

/**
 * Stops the owning action, by setting its ready flag, when its sequence calls back.
 */
final class ReadyFlagListener implements ActionCallback {
    private final Action owner;

    ReadyFlagListener(Action owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished(Node event) {
        // The node passed in is not used.
        owner.ready = true;
    }
}
