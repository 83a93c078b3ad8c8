/*
 * Task that sets the shared RewardScreen mode to 0 and then dispatches a new reward screen, built
 * with an empty string, through the tracker's handler. It has priority -10.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.RewardScreen;
import com.galvoria.brave.dispatch.Tracker;

final class OpenBlankDialogTask implements Task {
    final InstanceStage owner;

    private OpenBlankDialogTask(InstanceStage parent) {
        owner = parent;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    OpenBlankDialogTask(InstanceStage parent, byte b) {
        this(parent);
    }

    @Override
    public final boolean execute() {
        RewardScreen.mode = 0;
        RewardScreen ev = new RewardScreen("");
        Tracker.getHandler().dispatch(ev);
        return true;
    }

    @Override
    public final int getPriority() {
        return -10;
    }
}
