/*
 * Answers the restart confirm dialog. Only BUTTON_OK builds the selected stage's id, stores it as
 * startingStageId, sends it in a (49, 42) request and shows a system notice; other choices do
 * nothing.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;

final class StageResetConfirmHandler
  implements ValueListener
{
  final StageResetHandler parent;
  
  StageResetConfirmHandler(StageResetHandler parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onValueChanged(int choice)
  {
    if (choice == BaseDialog.BUTTON_OK)
    {
      // stage id: chapter in the upper 16 bits, level in bits 8-15, lowest bit set
      int stageId = (this.parent.scene.currentChapter.id & 0xFFFF) << 16 | (this.parent.scene.selectedStage.id & 0xFF) << 8 | 0x1;
      // Chapter 3 with level 5 gives (3 << 16) | (5 << 8) | 1 = 196608 + 1280 + 1 = 197889.
      this.parent.scene.startingStageId = stageId;
      GameUtil.sendRequest((byte)49, (byte)42, this.parent.scene.startingStageId);
      BaseDialog.showNotice("", GameUtil.getString(R.string.StageFunction_sysMsg, new String[0]));
    }
  }
}
