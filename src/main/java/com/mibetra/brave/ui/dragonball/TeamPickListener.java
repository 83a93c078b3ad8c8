package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.dispatch.ValueStore;

/**
 * A row (or the close button, role -1) of a TeamLayout: a click stores the picked role and
 * closes the window.
 */
final class TeamPickListener implements EventListener {
    private final int roleId;

    TeamPickListener(int roleId) {
        this.roleId = roleId;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type != 3) {
            return false;
        }
        if (this.roleId >= 0) {
            ValueStore.putInt("portal_role_id", this.roleId);
        }
        DialogWindow window = event.source.getWindow();
        if (window != null) {
            window.close();
        }
        return true;
    }
}
