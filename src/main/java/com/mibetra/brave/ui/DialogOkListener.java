/*
 * Handles item-button clicks in the low-power dialog: it plays a click sound, closes the top menu,
 * leaves the main scene for scene 1 if that scene is current, then uses the scene entry keyed by
 * the button's tag.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.scene.Scene;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class DialogOkListener implements EventListener {

   final LowPowerDialog dialog;


   DialogOkListener(LowPowerDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean handled = true;
      // type 3 is a click on one of the item buttons
      if(event.type == 3) {
         SoundManager.getInstance().playSound(R.raw.click2, 0);
         event.source.getWindow().getMenuManager().closeTop();
         if(Scene.getCurrent() == Scene.getMainScene()) {
            Scene.getMainScene().exit();
            Scene.switchTo(1);
         }

         Scene.getEntry(event.source.getTag()).use();
      } else {
         // Other event types return false.
         handled = false;
      }

      return handled;
   }
}
