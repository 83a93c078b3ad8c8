/*
 * On type 3, steps the shared BattleScene.battleSpeed through 1 to limit, wrapping after limit. It
 * always returns false.
 */
package com.galvoria.brave;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CycleIndexListener implements EventListener {
    final BattleScene owner;
    private final int limit;

    CycleIndexListener(BattleScene owner, int limit) {
        this.owner = owner;
        this.limit = limit;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            int index = BattleScene.battleSpeed + 1;
            // With limit 3, speed 3 becomes 4, which is above the limit and resets to 1, while
            // speed 1 simply becomes 2.
            if (index > limit) {
                index = 1;
            }

            event.source.setImage(BattleScene.getSpeedFrame(index));
            BattleScene.battleSpeed = index;
            BattleScene.updateSoundRates();
        }
        
        return false;
    }
}
