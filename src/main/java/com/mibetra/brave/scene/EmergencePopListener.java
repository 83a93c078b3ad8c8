package com.mibetra.brave.scene;

import com.mibetra.brave.engine.node.ClickListener;

/**
 * Closes the emergency popup when it is clicked, once its pop-in animation has ended.
 */
public final class EmergencePopListener implements ClickListener {
    final InstanceStage owner;

    public EmergencePopListener(InstanceStage parent) {
        owner = parent;
    }

    @Override
    public final void onClick() {
        if (owner.popAnim.isDone()) {
            owner.releaseAnimations();
        }
    }
}
