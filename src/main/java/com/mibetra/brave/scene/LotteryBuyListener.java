/*
 * Handles a buy click on the lottery page. For a type-3 event, it reads the price from the event
 * source's value and compares it with the player's coins. If the coins cover it, it plays a sound,
 * opens panel 50/35 with that value and navigates to the matching lotterybuy page.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

final class LotteryBuyListener implements EventListener {
    final LotteryPage owner;

    LotteryBuyListener(LotteryPage page) {
        owner = page;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        // Other event types return false and are left for others to handle.
        if (event.type != 3) {
            return false;
        }

        int price = event.source.getValue();
        // Only buy when the player can afford it; the event is consumed either way.
        if (GameData.playerData.coins.getValue() >= price) {
            SoundManager.getInstance().playSound(R.raw.click4, 0);
            GameUtil.openPanel((byte) 50, (byte) 35, event.source.getValue());
            // The page key is built from the value, so a value of 10 looks up "lotterybuy10".
            GameConfig.getInstance().navigate(GameConfig.pages.get("lotterybuy" + event.source.getValue()));
        }
        return true;
    }
}
