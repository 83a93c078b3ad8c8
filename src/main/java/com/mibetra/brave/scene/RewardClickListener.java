/*
 * Handles events on the arena's reward title button. Event type 3 sends a request with bytes 49
 * and 59 when GameData.pendingItems is empty, and otherwise opens page 4. Types 0x8000 and 0x8001
 * switch the button between its "previewp" and "preview" images. Any other type returns false, so
 * it counts as unhandled.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

final class RewardClickListener implements EventListener {
    final ArenaPage arena;
    private final Button2 title;

    RewardClickListener(ArenaPage arena,
                        Button2 rewardButton) {
        this.arena = arena;
        title = rewardButton;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        boolean res = true;

        if (event.type == 3) {

            if (GameData.pendingItems.size() == 0) {
                GameUtil.sendRequest((byte) 49, (byte) 59);
            } else {
                 ArenaPage.openTargetPage();
            }
        } else if (event.type == 0x8000) {
            title.setImageName("btn_reward_previewp");
        } else if (event.type == 0x8001) {
            title.setImageName("btn_reward_preview");
        } else {
            res = false;
        }
        return res;
    }
}
