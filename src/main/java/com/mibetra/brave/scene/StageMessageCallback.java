/*
 * Dialog result callback that acts only when the OK button is reported. It sends a packet with two
 * fixed byte values and this stage id, then shows a system message taken from string resources.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

final class StageMessageCallback implements com.mibetra.brave.ui.ValueListener {

    final ResetLevelHandler owner;

    private final int stageId;

    StageMessageCallback(final ResetLevelHandler owner, final int stageId) {
        this.owner = owner;
        this.stageId = stageId;
    }

    @Override
    public final void onValueChanged(final int arg) {
        if ((arg == com.mibetra.brave.ui.BaseDialog.BUTTON_OK)) {
            com.galvoria.brave.dispatch.GameUtil.sendPacket((byte) 49, (byte) 42, this.stageId);
            com.mibetra.brave.ui.BaseDialog.showMessage(
                "",
                com.galvoria.brave.dispatch.GameUtil.getString(
                    R.string.StageFunction_sysMsg, new String[0]));
        }
    }
}
