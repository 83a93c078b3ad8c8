/*
 * Runnable, started on its own thread by StartStageListener, that checks the player's state before
 * starting a stage. With a remaining count of 0 it shows the limit dialog and refreshes the
 * handler. When the player is busy it shows a busy notice. Otherwise it sends the request for this
 * stage, sets the game scene's pendingSkip flag and goes to scene 2.
 */
package com.mibetra.brave.scene;

final class StageStartTask implements Runnable {

    final StartStageListener owner;

    private final int stageId;

    StageStartTask(final StartStageListener owner, final int stageId) {
        this.owner = owner;
        this.stageId = stageId;
    }

    @Override
    public final void run() {
        try {
            if (com.galvoria.brave.dispatch.GameData.playerData.remainingCount == 0) {
                com.mibetra.brave.ui.BaseDialog.showLimitReached();
                com.galvoria.brave.dispatch.Tracker.getHandler().refresh();
            } else {
                if (com.galvoria.brave.dispatch.GameData.playerData.isBusy()) {
                    com.mibetra.brave.ui.BaseDialog.showBusyNotice();
                } else {
                    com.galvoria.brave.BattleScene.sendResurrectPacket(
                        this.stageId, 8, 1);
                    Scene.getGameScene().pendingSkip = true;
                    Scene.gotoScene(2);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
