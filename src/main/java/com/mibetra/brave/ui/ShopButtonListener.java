/*
 * On event type 3 it plays the click sound and has Tracker's handler open the dialog named
 * frmShop, with an empty string and false. The BattleBuffDialog it holds is not closed here. Other
 * event types return false.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class ShopButtonListener implements EventListener {
   final BattleBuffDialog owner;

   ShopButtonListener(BattleBuffDialog owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean bool = false;

      if (event.type == 3) {
         SoundManager.getInstance().playSound(R.raw.click2, 0);
         Tracker.getHandler().openDialog("frmShop", "", false);
         bool = true;
      }

      return bool;
   }
}
