/*
 * Task that asks the owning stage to show its emergence popup. It always reports success, with
 * priority 5; the byte constructor argument is ignored.
 */
package com.mibetra.brave.scene;

final class RefreshTask implements Task {
    final InstanceStage owner;

    private RefreshTask(InstanceStage parent) {
        owner = parent;
    }

    RefreshTask(InstanceStage parent, byte b) {
        this(parent);
    }

    @Override
    public final boolean execute() {
        owner.showEmergencePopup();
        return true;
    }

    @Override
    public final int getPriority() {
        return 5;
    }
}
