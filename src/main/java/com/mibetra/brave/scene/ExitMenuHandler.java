/*
 * Closes the screen holding the event's widget when a type 3 event arrives. It returns true for
 * that event and false for every other type.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ExitMenuHandler implements EventListener {
    final InstanceStage owner;

    ExitMenuHandler(InstanceStage parent) {
        owner = parent;
    }

    @Override
    public final boolean onEvent(UiEvent entry) {
        if (entry.type == 3) {
            entry.widget.getContainer().getScreen().close();
            return true;
        }
        return false;
    }
}
