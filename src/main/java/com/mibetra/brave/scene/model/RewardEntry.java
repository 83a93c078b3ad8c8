package com.mibetra.brave.scene.model;

/**
 * An item waiting for the player (reply 48.60): what it is, how many, where it comes from, and its prices.
 */
public final class RewardEntry {
    public final int itemId;
    public final int count;
    public final int source;
    public final int flag;
    public int sellPrice;
    public int buyPrice;

    public RewardEntry(int itemId, int count, int source, int flag) {
        this.itemId = itemId;
        this.count = count;
        this.source = source;
        this.flag = flag;
    }
}
