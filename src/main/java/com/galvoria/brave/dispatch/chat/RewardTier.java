package com.galvoria.brave.dispatch.chat;

import com.galvoria.home.PrizeCell;

/**
 * One tier of the liveness rewards (GameData.rewardsById, keyed by the liveness it needs): its prizes and whether
 * it has been claimed.
 */
public final class RewardTier {
    public final PrizeCell[] items;
    public boolean claimed;

    public RewardTier(PrizeCell[] items) {
        this.items = items;
    }
}
