/*
 * On a type 3 event, offers to restart the selected stage. An eliteCooldown of -1 shows a plain
 * message; any other value shows a confirm dialog quoting it, answered by
 * StageResetConfirmHandler. Type 3 returns true and other types return false.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;

final class StageResetHandler
  implements EventListener
{
  final StageScene scene;
  
  StageResetHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled = true;
    if (event.type == 3)
    {
      // Only -1 blocks the restart; a value of 0 or above reaches the confirm dialog.
      if (this.scene.eliteCooldown == -1) {
        BaseDialog.showMessage("", GameUtil.getString(R.string.StageFunction_resetTimeOver, new String[0]));
      } else {
        BaseDialog.showConfirm("", GameUtil.getString(R.string.StageFunction_restartLevel, new String[] { String.valueOf(this.scene.eliteCooldown) })).setListener(new StageResetConfirmHandler(this));
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
