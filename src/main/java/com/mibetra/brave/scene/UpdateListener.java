/*
 * Per-update hook that releases the owning stage's animations once its pop animation reports it is
 * done.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.engine.update.Updatable;

public final class UpdateListener implements Updatable {
    final InstanceStage owner;

    public UpdateListener(InstanceStage parent) {
        owner = parent;
    }

    @Override
    public final void onUpdate() {
        if (owner.popAnim.isDone()) {
            owner.releaseAnimations();
        }
    }
}
