/*
 * Opens the VIP form with the ui_vip layout when the dialog reports confirm; any other result does
 * nothing.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.Tracker;

final class VipButtonListener implements ValueListener {
    final HuntCashListener owner;

    VipButtonListener(HuntCashListener parent) {
        owner = parent;
    }

    @Override
    public final void onValueChanged(int i) {
        if (i == BaseDialog.CONFIRM) {
            Tracker.getHandler().showForm("frmVIP", "ui_vip", true);
        }
    }
}
