/*
 * Handles the shop's close button. Types 32768 and 32769 switch it between the "btn_close_1" and
 * "btn_close" images, and type 3 closes the owning shop panel. It returns false for every event.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseButtonListener implements EventListener {
    private final Button2 closeButton;
    final ShopPanel shopPanel;

    CloseButtonListener(ShopPanel panel, Button2 button) {
        this.shopPanel = panel;
        this.closeButton = button;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 32768) {
            closeButton.setImageName("btn_close_1");
        } else if (event.type == 32769) {
            closeButton.setImageName("btn_close");
        } else if (event.type == 3) {
            shopPanel.close();
        }
        return false;
    }

}
