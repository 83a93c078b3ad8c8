package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

final class StageEnterHandler
  implements EventListener
{
  final StageScene scene;
  
  StageEnterHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled = false;
    if (event.type == 3)
    {
      SoundManager.getInstance().playSound(R.raw.click3, 0);
      // A nonzero hideAdv disables the button but still falls through to the level check below.
      // The blocked check runs only when hideAdv is 0.
      if (this.scene.hideAdv != 0)
      {
        BaseDialog.showMessage("", GameUtil.getString(R.string.StageFunction_resetTimeOver, new String[0]));
        event.source.setState(Widget.STATE_DISABLED);
        event.source.setEnabled(false);
      }
      else if (GameData.playerData.isBlocked())
      {
        BaseDialog.showBlockedNotice();
        return handled;
      }
      // Too low a level shows a notice and enters nothing.
      if (GameData.playerData.level < this.scene.selectedStageItem.requiredLevel)
      {
        BaseDialog.showLevelNotice();
        Tracker.getHandler().hideHints();
      }
      else
      {
        // stage id: chapter in the upper 16 bits, level in bits 8-15, lowest bit set
        int stageId = (this.scene.currentStage2.id & 0xFFFF) << 16 | (this.scene.selectedStageItem.id & 0xFF) << 8 | 0x1;
        this.scene.pendingStageId = stageId;
        // selectedStage and pendingStageId are set, and the popup closed, before tryEnterStage.
        this.scene.selectedStage = this.scene.selectedStageItem;
        this.scene.stagePopupUi.close();
        StageScene.access$1000(this.scene);
        this.scene.tryEnterStage(stageId);
        handled = true;
      }
    }
    return handled;
  }
}
