package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class StageCloseHandler
  implements EventListener
{
  final StageScene scene;
  
  StageCloseHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled = false;
    // A type 3 event dismisses the popup that holds the source without entering a stage, so no
    // answer is awaited (StageScene.resume would show the loading screen for it).
    if (event.type == 3)
    {
      SoundManager.getInstance().playSound(R.raw.click1, 0);
      event.source.getParentPanel().getPopup().dismiss();
      this.scene.waitingResponse = false;
      handled = true;
    }
    return handled;
  }
}
