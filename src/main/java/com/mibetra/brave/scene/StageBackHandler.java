/*
 * On a type 3 event, plays click1, closes the stage popup, clears it and the prize item through
 * StageScene, and sets fadeStep to -1. Only type 3 is reported as handled.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class StageBackHandler
  implements EventListener
{
  final StageScene scene;
  
  StageBackHandler(StageScene scene)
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
      // The popup is closed first; the scene's reference to it is cleared afterwards by
      // clearStagePopup.
      this.scene.stagePopup.close();
      StageScene.clearStagePopup(this.scene);
      this.scene.fadeStep = -1;
      StageScene.clearPrizeItem(this.scene);
      handled = true;
    }
    return handled;
  }
}
