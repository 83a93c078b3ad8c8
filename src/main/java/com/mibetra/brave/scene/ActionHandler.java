/*
 * Handles UI events for one item button of a DailyActivityScene. A type 3 event plays a click
 * sound, uses the item and records a key built from its id. Types 32768 and 32769 set the button's
 * label to the first or the second text given at construction.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ActionHandler
  implements EventListener
{
  private final Button2 button;
  final DailyActivityScene scene;
  private final ItemInfo item;
  private final String textFirst;
  private final String textSecond;
  
  ActionHandler(DailyActivityScene scene, ItemInfo item, Button2 button, String textFirst, String textSecond)
  {
    this.scene = scene;
    this.item = item;
    this.button = button;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
  }
  
  @Override
  public final boolean onEvent(UiEvent event)
  {
    boolean handled = false;
    if (event.type == 3)
    {
      SoundManager.getInstance().playSound(R.raw.click2, 0);
      this.item.use();
      // The key is "function_" plus itemId, so item 7 records "function_7".
      GameConfig.getInstance().record("function_" + this.item.itemId);
      handled = true;
    }
    else if (event.type == 32768)
    {
      this.button.setText(this.textFirst);
    }
    else if (event.type == 32769)
    {
      this.button.setText(this.textSecond);
    }
    // Only type 3 is reported as handled; the label changes return false.
    return handled;
  }
}
