/*
 * Handles the skip button in a battle scene. On type 3, a stored BattleScene.followUpPacket starts
 * the next battle in place; with none, the current battle is finished. Types 32768 and 32769 swap
 * the button image, and every event returns true.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class SkipDialogListener implements EventListener {
    final BattleScene owner;
    private final Panel menu;
    private final Button2 dialog;

    SkipDialogListener(BattleScene owner, Panel menu, Button2 dialog) {
        this.owner = owner;
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            if (BattleScene.followUpPacket != null) {
                try {
                    BattleScene.applyBattleStart(BattleScene.followUpPacket);
                    owner.rebuildBattle();
                    // Cleared only after both calls succeed. If either throws, followUpPacket
                    // keeps its value and the battle is finished instead.
                    BattleScene.followUpPacket = null;
                } catch (Exception exception) {
                    owner.finishBattle();
                }

                // This runs after both the success path and the exception path. So the skip button
                // leaves the panel whenever a follow-up packet existed, and stays when there was
                // none.
                menu.remove(dialog);
            } else {
                owner.finishBattle();
            }
        } else if (event.type == 32768) {
            dialog.setImageName("tiaoguox");
        } else if (event.type == 32769) {
            dialog.setImageName("tiaoguo");
        }

        return true;
    }
}
