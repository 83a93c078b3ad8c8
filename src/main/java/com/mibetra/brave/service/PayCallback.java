package com.mibetra.brave.service;

import com.downjoy.Downjoy;
import com.mibetra.brave.ui.dragonball.UiAssets;

/**
 * The SDK's answer to a payment asked for after reply 16.65. A payment that was not made changes
 * nothing. For a paid order the server credits the crystals, so the VIP info is asked for again
 * (16.53), and its reply shows the VIP page with the new totals.
 */
public final class PayCallback implements Downjoy.PayListener {

    @Override
    public void onPayResult(boolean paid, String orderNo) {
        if (paid) {
            UiAssets.openRecharge();
        }
    }
}
