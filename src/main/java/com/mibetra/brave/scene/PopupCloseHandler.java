/*
 * Closes a RewardPopup on a type 3 event by releasing its animation and then asking Tracker's
 * handler to close it. Types 32768 and 32769 both reset the button's font size, and every event
 * returns true.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class PopupCloseHandler
  implements EventListener
{
  final StageScene scene;
  private final Button2 button;
  private final RewardPopup popup;
  
  PopupCloseHandler(StageScene scene, RewardPopup popup, Button2 button)
  {
    this.scene = scene;
    this.popup = popup;
    this.button = button;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    if (event.type == 3)
    {
      this.popup.releaseAnimation();
      Tracker.getHandler().closePopup(this.popup);
    }
    else if (event.type == 32768)
    {
      // Both of these types set the same size, so the button keeps FontSizes.NORMAL whichever of
      // the two arrives.
      this.button.setFontSize(FontSizes.NORMAL);
    }
    else if (event.type == 32769)
    {
      this.button.setFontSize(FontSizes.NORMAL);
    }
    return true;
  }
}
