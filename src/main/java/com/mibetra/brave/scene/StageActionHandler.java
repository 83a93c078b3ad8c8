/*
 * On a type 3 event, plays click1, dismisses the popup that holds the source, and asks the scene
 * to start the stage in startingStageId. Only type 3 is reported as handled.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class StageActionHandler
  implements EventListener
{
  final StageScene scene;
  
  StageActionHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled = false;
    if (event.type == 3)
    {
      SoundManager.getInstance().playSound(R.raw.click1, 0);
      event.source.getParentPanel().getPopup().dismiss();
      // startingStageId must already be set, as StageEnterHandler and StageResetConfirmHandler do,
      // before this runs.
      this.scene.sendStartStage(this.scene.startingStageId);
      handled = true;
    }
    return handled;
  }
}
