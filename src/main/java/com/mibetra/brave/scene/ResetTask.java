package com.mibetra.brave.scene;

import com.galvoria.brave.BattleScene;

final class ResetTask implements Task {
    final InstanceStage owner;
    private int stageId;

    public ResetTask(InstanceStage parent) {
        owner = parent;
        stageId = -1;
        stageId = -1;
    }

    @Override
    public final boolean execute() {
        // stageId is -1 from the constructor, so -1 is passed on. The return scene is set before
        // the scene switch.
        if (stageId > 0) {
            owner.clearEmergence();
        }
        BattleScene.setPendingReturnScene(stageId);
        Scene.getGameScene().setReturnSceneId(13);
        Scene.switchScene(2, true);
        return true;
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
