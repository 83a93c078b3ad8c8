/*
 * On event type 3 it plays the click sound and closes the owning BattleBuffDialog, returning true.
 * Any other event type returns false.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseButtonListener2 implements EventListener {
   final BattleBuffDialog owner;

   CloseButtonListener2(BattleBuffDialog owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean bool = false;

      if (event.type == 3) {
         SoundManager.getInstance().playSound(R.raw.click2, 0);
         owner.close();
         bool = true;
      }

      return bool;
   }
}
