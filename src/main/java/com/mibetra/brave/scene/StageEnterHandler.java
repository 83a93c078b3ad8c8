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
      // A nonzero eliteCooldown disables the button and enters nothing.
      // The blocked check runs only when eliteCooldown is 0.
      if (this.scene.eliteCooldown != 0)
      {
        BaseDialog.showMessage("", GameUtil.getString(R.string.StageFunction_resetTimeOver, new String[0]));
        event.source.setState(Widget.STATE_DISABLED);
        event.source.setEnabled(false);
        return handled;
      }
      else if (GameData.playerData.isBlocked())
      {
        BaseDialog.showBlockedNotice();
        return handled;
      }
      // Too low a level shows a notice and enters nothing.
      if (GameData.playerData.level < this.scene.selectedStage.requiredLevel)
      {
        BaseDialog.showLevelNotice();
        Tracker.getHandler().hideHints();
      }
      else
      {
        // stage id: chapter in the upper 16 bits, level in bits 8-15, lowest bit set
        int stageId = (this.scene.currentChapter.id & 0xFFFF) << 16 | (this.scene.selectedStage.id & 0xFF) << 8 | 0x1;
        this.scene.startingStageId = stageId;
        // startingStage and startingStageId are set, and the popup closed, before
        // checkPowerAndStart; onStageStarted matches its reply against startingStage.
        this.scene.startingStage = this.scene.selectedStage;
        this.scene.stagePopup.close();
        StageScene.clearStagePopup(this.scene);
        this.scene.checkPowerAndStart(stageId);
        handled = true;
      }
    }
    return handled;
  }
}
