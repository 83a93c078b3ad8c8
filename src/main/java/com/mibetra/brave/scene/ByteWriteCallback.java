/*
 * Completion callback for an action run on a node of the daily activity scene; it touches only the
 * finished node's alpha.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.action.instant.ActionCallback;
import com.mibetra.brave.engine.node.Node;

final class ByteWriteCallback implements ActionCallback {
    final DailyActivityScene owner;

    ByteWriteCallback(DailyActivityScene parent) {
        owner = parent;
    }

    @Override
    public final void onFinished(Node output) {
        // Makes the faded-in sprite fully opaque.
        output.setAlpha(255);
    }
}
