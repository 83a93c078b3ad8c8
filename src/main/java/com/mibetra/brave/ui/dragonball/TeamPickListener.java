package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.ui.DialogWindow;
import com.galvoria.brave.dispatch.ValueStore;

/**
 * A row (or the close button, role -1) of a TeamLayout: a click stores the picked role, shows it
 * on the power-up screen when the list is that screen's, and closes the window.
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
        DialogWindow window = event.source.getWindow();
        if (this.roleId >= 0) {
            ValueStore.putInt("portal_role_id", this.roleId);
            // The power-up screen under the list shows the picked role at once (-1 the player).
            if (window != null && window.getRootMenu() instanceof TeamLayout
                    && "powerup".equals(((TeamLayout) window.getRootMenu()).getTarget())) {
                com.mibetra.brave.scene.Scene.attributeScene().selectRole(this.roleId != 0 ? this.roleId : -1);
            }
        }
        if (window != null) {
            window.close();
        }
        return true;
    }
}
