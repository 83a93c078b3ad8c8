/*
 * Swaps the shop's recharge button between its two images on event types 32768 and 32769. Every
 * other type, including 3, changes nothing, and it always returns false.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ChargeButtonListener implements EventListener {
    private final Button2 chargeButton;
    final ShopPanel shopPanel;

    ChargeButtonListener(ShopPanel panel, Button2 button) {
        this.shopPanel = panel;
        this.chargeButton = button;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type != 3) {
            if (event.type == 32768) {
                chargeButton.setImageName("shop_btn_chargep");
            } else if (event.type == 32769) {
                chargeButton.setImageName("shop_btn_charge");
            }
        }
        return false;
    }

}
