package com.galvoria.brave.dispatch;

/**
 * The daily quota of one function, by function id (GameData.loadHeroes, findHero; reply 48.46 renews it): the
 * free and the paid uses left today and the price of a paid use. Entries that hold a single amount (a time limit, a rate in hundredths,
 * a price) keep it in cost.
 */
public final class VipLevelInfo {
    public final int id;
    public int freeTimes;
    public int paidTimes;
    public int cost;
    /** The uses left that the exp book screen reads from its own reply. */
    public int leftCount;

    public VipLevelInfo(int id) {
        this.id = id;
    }

    /** The three values of the entry for the scripts: free uses, paid uses, price. */
    public final int getLevel() {
        return this.freeTimes;
    }

    public final int getPoints() {
        return this.paidTimes;
    }

    public final int getNextPoints() {
        return this.cost;
    }
}
