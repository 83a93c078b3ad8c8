/*
 * UI event listener bound to one dialog: an event of type 3 closes the dialog, and every event,
 * handled or not, returns false.
 */
package com.galvoria.brave.dispatch;

import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class MenuActionListener implements EventListener {
    private final DialogWindow dialog;

    MenuActionListener(DialogWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if(event.type == 3) {
            this.dialog.close();
        }

        return false;
    }
}
