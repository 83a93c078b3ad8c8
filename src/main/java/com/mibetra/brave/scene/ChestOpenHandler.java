/*
 * On a type 5 event, sets the scene's fadeStep to 0 and plays the chest-open sound. Every event
 * type returns false, type 5 included.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ChestOpenHandler
  implements EventListener
{
  final StageScene scene;
  
  ChestOpenHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    if (event.type == 5)
    {
      this.scene.fadeStep = 0;
      SoundManager.getInstance().playSound(R.raw.chestopen, 0);
    }
    return false;
  }
}
