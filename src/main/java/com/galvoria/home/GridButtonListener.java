/*
 * Routes UI events to the GridButton it was built for: event 32768 shows the alternate label,
 * 32769 restores the default label, and event 3 plays the click sound and calls activate.
 */
package com.galvoria.home;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class GridButtonListener implements EventListener {

   final GridButton button;

   GridButtonListener(GridButton button) {
      this.button = button;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean handled;
      // While any dialog is active, every event is consumed and the button ignores it.
      if(Tracker.getHandler().getActiveDialog() != null) {
         handled = true;
      } else {
         if(event.type == 13) {
            handled = false;
         } else {
            if(event.type == 32768) {
               this.button.setText(this.button.alternateLabel);
            } else if(event.type == 32769) {
               this.button.setText(this.button.defaultLabel);
            } else if(event.type == 3) {
               SoundManager.getInstance().playSound(R.raw.click2, 0);
               this.button.activate();
               // The pulse stops only after activate has run for event 3.
               if(this.button.secondaryRingOn) {
                  this.button.stopPulse();
               }
            }

            handled = false;
         }
      }

      return handled;
   }
}
