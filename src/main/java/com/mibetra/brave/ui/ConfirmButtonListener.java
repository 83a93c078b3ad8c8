/*
 * Reacts to events on the reward popup's confirm button by swapping its image: type 32768 shows
 * FontSizes.confirmButtonPressedImage and type 32769 restores FontSizes.confirmButtonImage.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ConfirmButtonListener implements EventListener {

   final RewardPopup popup;


   ConfirmButtonListener(RewardPopup popup) {
      this.popup = popup;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      // swap the button image between its pressed and normal state
      switch(event.type) {
      case 32768:
         this.popup.confirmButton.setImage(FontSizes.confirmButtonPressedImage);
         break;
      case 32769:
         this.popup.confirmButton.setImage(FontSizes.confirmButtonImage);
         break;
      default:
         break;
      }

      // Returns false for every event, including the two types it reacts to.
      return false;
   }
}
