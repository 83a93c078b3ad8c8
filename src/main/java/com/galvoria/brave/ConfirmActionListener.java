/*
 * On type 3, closes the window that holds the parent of the event source, so the source must have
 * a parent that belongs to a window. It returns true only for that type.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ConfirmActionListener implements EventListener {
    final BattleScene owner;

    ConfirmActionListener(BattleScene owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean handled = false;
        
        if (event.type == 3) {
            handled = true;
            event.source.getParent().getWindow().close();
        }
        
        return handled;
    }
}
