/*
 * Listener for a BaseDialog's cancel button. Types 32768 and 32769 show the cancel button's
 * pressed and normal images. Type 3 reports BUTTON_CANCEL to the result listener, closes the
 * dialog and then passes the same value to the script. Any other type returns false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ConfirmCancelListener implements EventListener {
   final BaseDialog owner;

   ConfirmCancelListener(BaseDialog owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onEvent(UiEvent event) {
      boolean bool = true;

      switch (event.type) {
         case 32768:
            // buttonLabels holds a normal/pressed image-name pair per button. Each pair starts at
            // (id - 1) * 2, and the pressed name follows it.
            String str = this.owner.buttonLabels[(ConfirmDialog.BUTTON_CANCEL - 1) * 2 + 1];
            event.source.setImage(str);
            break;
         case 32769:
            String label = this.owner.buttonLabels[(ConfirmDialog.BUTTON_CANCEL - 1) * 2];
            event.source.setImage(label);
            break;
         case 3:
            if(owner.resultListener != null) {
               // The result listener is told before close, and the script only after it.
               this.owner.resultListener.onResult(ConfirmDialog.BUTTON_CANCEL);
            }

            owner.close();
            if(owner.script != null) {
               owner.script.callScriptVoid("export_msgboxButtonPressed", 2, new Object[]{owner.dialogName, Integer.valueOf(ConfirmDialog.BUTTON_CANCEL)});
            }
            break;
         default:
            bool = false;
      }

      return bool;
   }
}
