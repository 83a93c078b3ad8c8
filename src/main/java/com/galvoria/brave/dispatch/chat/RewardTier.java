package com.galvoria.brave.dispatch.chat;

import com.galvoria.home.PrizeEntry;

/**
 * One tier of the liveness rewards (GameData.rewardsById, keyed by the liveness it needs): its prizes and whether
 * it has been claimed.
 */
public final class RewardTier {
    public final PrizeEntry[] items;
    public boolean claimed;

    public RewardTier(PrizeEntry[] items) {
        this.items = items;
    }
}
