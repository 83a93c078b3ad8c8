/*
 * On a type 3 event, plays click3, releases the RewardPopup's animation and then asks Tracker's
 * handler to close it. It returns true for every event, including types that do nothing.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class ClosePanelHandler
  implements EventListener
{
  final StageScene scene;
  private final RewardPopup panel;
  
  ClosePanelHandler(StageScene scene, RewardPopup popup)
  {
    this.scene = scene;
    this.panel = popup;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    if (event.type == 3)
    {
      SoundManager.getInstance().playSound(R.raw.click3, 0);
      // The animation is released before the close request is made.
      this.panel.releaseAnimation();
      Tracker.getHandler().closePopup(this.panel);
    }
    return true;
  }
}
