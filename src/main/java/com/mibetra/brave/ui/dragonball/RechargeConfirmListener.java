package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

/**
 * Opens the VIP page when the recharge prompt of UiAssets is confirmed.
 */
final class RechargeConfirmListener implements ValueListener {

    @Override
    public final void onValueChanged(int value) {
        if (value == BaseDialog.CONFIRM) {
            UiAssets.open();
        }
    }
}
