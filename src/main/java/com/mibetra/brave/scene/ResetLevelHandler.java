/*
 * On a type 3 event, shows a plain message when index is -1. Otherwise it shows a confirm dialog
 * quoting index, whose answer goes to a StageMessageCallback with stageId. Every event returns
 * false.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;

final class ResetLevelHandler
  implements EventListener
{
  final StageScene scene;
  /**
   * A value of -1 selects the plain message instead of the confirm dialog.
   */
  private final int index;
  private final int stageId;
  
  ResetLevelHandler(StageScene scene, int index, int stageId)
  {
    this.scene = scene;
    this.index = index;
    this.stageId = stageId;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    if (event.type == 3)
    {
      if (this.index == -1) {
        BaseDialog.showMessage("", GameUtil.getString(R.string.StageFunction_resetTimeOver, new String[] { String.valueOf(this.index) }));
      } else {
        BaseDialog.showConfirm("", GameUtil.getString(R.string.StageFunction_restartLevel, new String[] { String.valueOf(this.index) })).setListener(new StageMessageCallback(this, this.stageId));
      }
    }
    return false;
  }
}
