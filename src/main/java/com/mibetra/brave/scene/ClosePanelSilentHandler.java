/*
 * On a type 3 event, releases the RewardPopup's animation and has Tracker's handler close it, with
 * no sound. It returns true for every event type.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class ClosePanelSilentHandler
  implements EventListener
{
  final StageScene scene;
  private final RewardPopup panel;
  
  ClosePanelSilentHandler(StageScene scene, RewardPopup popup)
  {
    this.scene = scene;
    this.panel = popup;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    if (event.type == 3)
    {
      this.panel.releaseAnimation();
      Tracker.getHandler().closePopup(this.panel);
    }
    return true;
  }
}
