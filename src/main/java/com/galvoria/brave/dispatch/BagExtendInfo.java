package com.galvoria.brave.dispatch;

/**
 * One level of a VIP function table (a PageIndex): what the function costs and gives at that level. GameData's
 * loadSkills fills costValue and effectValue per level; findUpgrade picks the page for the player's level or the
 * next better one.
 */
public final class BagExtendInfo {
    /** The level that the page belongs to; the key of its PageIndex. */
    public int level;
    public int costValue;
    public int effectValue;

    public BagExtendInfo(byte level) {
        this.level = level;
    }

    /** Pages compare by what they give. */
    public final int getScore() {
        return this.effectValue;
    }

    /** What the function allows at this level (for example the attribute lines that are open). */
    public final int getLimit() {
        return this.effectValue;
    }

    /** The size the function reaches at this level (for example the fate bag). */
    public final int getNextSize() {
        return this.effectValue;
    }

    /** The three values of the page for the scripts: its effect, its cost and its level. */
    public final int getBase() {
        return this.effectValue;
    }

    public final int getExtra() {
        return this.costValue;
    }

    public final int getMax() {
        return this.level;
    }
}
