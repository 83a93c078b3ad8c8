package com.galvoria.brave.dispatch.unit;

import com.galvoria.brave.chat.BattleUnit;

/**
 * The unit picked as the target of the player's next battle action; cleared when a battle begins.
 */
public final class TargetSelector {
    public static BattleUnit pendingTarget;

    private TargetSelector() {
    }
}
