package com.mibetra.brave.engine.action.instant;

import com.mibetra.brave.engine.node.Node;

/**
 * Called by a CallbackAction when its sequence reaches it.
 */
public interface ActionCallback {
    /** @param node the node the action runs on */
    void onFinished(Node node);
}
