/*
 * On a type 3 event, opens the PopupMenu given at construction inside the source widget's
 * container and returns true; other types return false.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.PopupMenu;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ButtonSelectHandler
  implements EventListener
{
  final StageScene scene;
  private final PopupMenu button;
  
  ButtonSelectHandler(StageScene scene, PopupMenu menu)
  {
    this.scene = scene;
    this.button = menu;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled;
    if (event.type == 3)
    {
      // The menu opens at the event's own position, so an event at (120, 40) shows it at x 120, y
      // 40.
      this.button.showAt(event.source.getContainer(), event.position.x, event.position.y);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
