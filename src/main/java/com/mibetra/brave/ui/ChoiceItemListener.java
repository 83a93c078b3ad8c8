/*
 * Listener on each option button of a ChoicePopup. On event type 3 it reports its value through
 * selectAndClose and then tells the popup's script, if any, which dialog and value were chosen.
 * Types 32768 and 32769 swap the button between pressed and normal skins, and those and all other
 * types return false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ChoiceItemListener implements EventListener {
   final ChoicePopup owner;
   /**
    * This is the result value from ChoicePopup.buildOptions (an option id or position + 1), not
    * the raw array index.
    */
   private final int index;
   private final Button2 button;

   ChoiceItemListener(ChoicePopup owner, int index, Button2 button) {
      this.owner = owner;
      this.index = index;
      this.button = button;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean handled = true;
      if(event.type == 3) {
         // Runs before the script call, so the result listener hears first and the popup is
         // already closed when the script is told.
         this.owner.selectAndClose(this.index);
         if(this.owner.script != null) {
            this.owner.script.callScriptVoid("export_msgboxButtonPressed", 2, new Object[]{this.owner.dialogName, Integer.valueOf(this.index)});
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
