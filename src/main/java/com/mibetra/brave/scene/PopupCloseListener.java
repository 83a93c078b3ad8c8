/*
 * Closes the reward popup when its button sends event type 3, playing a click and releasing the
 * popup's animation first. Every event is reported as handled.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;
import app.sound.SoundManager;
import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class PopupCloseListener implements EventListener {
   final EscortPanel panel;
   private final RewardPopup popup;

   PopupCloseListener(EscortPanel panel, RewardPopup popup) {
      this.panel = panel;
      this.popup = popup;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      if(event.type == 3) {
         SoundManager.getInstance().playSound(R.raw.click3, 0);
         this.popup.releaseAnimation();
         Tracker.getHandler().closeDialog(this.popup);
      }

      // True is returned for every event type, not only the closing one.
      return true;
   }
}
