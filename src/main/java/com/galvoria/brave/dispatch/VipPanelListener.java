package com.galvoria.brave.dispatch;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

/** Opens the VIP panel when the dialog's matching choice is made. */
final class VipPanelListener implements ValueListener {
   @Override
   public final void onValueChanged(int choice) {
      // Only the choice equal to BaseDialog.dialogId opens the panel; other choices do nothing.
      if(choice == BaseDialog.dialogId) {
         Tracker.getHandler().openPanel("frmVIP", "ui_vip", true);
      }

   }
}
