/*
 * Queued task that loads the chapter given at construction into the owning stage. It always
 * reports success, with priority 1.
 */
package com.mibetra.brave.scene;

final class MoveToStageTask implements Task {
    final InstanceStage owner;
    private int stageId;

    public MoveToStageTask(InstanceStage parent, int i) {
        owner = parent;
        stageId = i;
    }

    @Override
    public final boolean execute() {
        owner.loadChapter(stageId);
        return true;
    }

    @Override
    public final int getPriority() {
        return 1;
    }
}
