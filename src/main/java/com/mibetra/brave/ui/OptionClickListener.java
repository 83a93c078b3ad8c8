/*
 * Listener on each ListPopup option button. On event type 3 it gives its result to the result
 * listener, closes the popup and then tells the script which dialog and result were chosen. Types
 * 32768 and 32769 swap the button between pressed and normal skins, and those and all other types
 * return false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class OptionClickListener implements EventListener {
   final ListPopup owner;
   /**
    * Either an option id or position + 1, fixed when the button was built.
    */
   private final int result;
   private final Button2 button;

   OptionClickListener(ListPopup owner, int result, Button2 button) {
      this.owner = owner;
      this.result = result;
      this.button = button;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean handled = true;
      if(event.type == 3) {
         if(this.owner.resultListener != null) {
            // The result listener runs before close, and the script call after it.
            this.owner.resultListener.onResult(this.result);
         }

         this.owner.close();
         if(this.owner.script != null) {
            this.owner.script.callScriptVoid("export_msgboxButtonPressed", 2, new Object[]{this.owner.dialogName, Integer.valueOf(this.result)});
         }
      } else {
         if(event.type == 32768) {
            this.button.setSkin(FontSizes.buttonPressed);
         } else if(event.type == 32769) {
            this.button.setSkin(FontSizes.buttonNormal);
         }

         handled = false;
      }

      return handled;
   }
}
