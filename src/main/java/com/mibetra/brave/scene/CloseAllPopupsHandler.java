/*
 * On a type 3 event, closes the popups stacked on a PopupPanel source one at a time, from the top
 * down, by sending each a type 6 event. Only type 3 is reported as handled.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.PopupPanel;
import com.mibetra.brave.ui.dragonball.RootPopup;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseAllPopupsHandler
  implements EventListener
{
  final StageScene scene;
  
  CloseAllPopupsHandler(StageScene scene)
  {
    this.scene = scene;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled;
    if (event.type == 3)
    {
      // The source is cast without a check, so type 3 events must come from a PopupPanel.
      PopupPanel panel = (PopupPanel)event.source;
      // close every popup stacked above the root one
      while ((panel.getTopChild() != null) && (!(panel.getTopChild() instanceof RootPopup))) {
        // Each pass re-reads getTopChild, so the loop ends only when the dispatched type 6 event
        // takes that child off the top.
        panel.getTopChild().dispatchEvent(6, new TouchEvent(0, 0, null));
      }
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
