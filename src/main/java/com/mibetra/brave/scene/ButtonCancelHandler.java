/*
 * Closes the PopupMenu given at construction when a type 3 event arrives and reports only that
 * type as handled. Any other event returns false and leaves the menu open.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.PopupMenu;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ButtonCancelHandler
  implements EventListener
{
  final StageScene scene;
  private final PopupMenu button;
  
  ButtonCancelHandler(StageScene scene, PopupMenu menu)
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
      this.button.close();
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
