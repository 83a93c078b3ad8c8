/*
 * Handles the quit button. Type 3 finishes LoongActivity.instance, while 32768 and 32769 swap the
 * button image between btn_quitgamep and btn_quitgame. It returns false for every event, and host
 * is stored but not read here.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class QuitGameDialogListener implements EventListener {
    final AppHolder host;
    private final Button2 menu;

    QuitGameDialogListener(AppHolder host, Button2 menu) {
        this.host = host;
        this.menu = menu;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            LoongActivity.instance.finish();
        } else if (event.type == 32768) {
            menu.setImageName("btn_quitgamep");
        } else if (event.type == 32769) {
            menu.setImageName("btn_quitgame");
        }

        return false;
    }
}
