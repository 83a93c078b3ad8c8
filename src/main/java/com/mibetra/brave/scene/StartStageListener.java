/*
 * Event listener that, on an event of type 3, starts a new thread running StageStartTask for its
 * stage id and returns true; every other event type returns false.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class StartStageListener implements EventListener {

    final StageScene owner;

    private final int stageId;

    StartStageListener(final StageScene owner, final int stageId) {
        this.owner = owner;
        this.stageId = stageId;
    }

    @Override
    public final boolean onEvent(final UiEvent event) {
        boolean handled = false;

        if ((event.type == 3)) {
            (new Thread(new StageStartTask(this, this.stageId))).start();
            handled = true;
        }

        return handled;
    }
}
