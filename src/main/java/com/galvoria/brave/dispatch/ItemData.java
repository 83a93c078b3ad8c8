/*
 * Data holder for an item. The constructor sets id, icon name, weight, index and price. Name,
 * description, level, quality, count, the times and the award fields are left for package code to
 * fill, so until then the getters return null or 0.
 */
package com.galvoria.brave.dispatch;

public final class ItemData {
    int count;
    int index;
    String name;
    long startTime;
    long endTime;
    byte quality;
    String description;
    private int itemId;
    private String iconName;
    private float weight;
    byte itemLevel;
    private int price;
    /** The recharge entry as the server numbers it, and what it awards (GameData.loadRechargeList). */
    int id;
    byte awardType;
    byte awardCount;
    /** The name of the entry's icon. */
    String icon;

    public ItemData(int itemId, String iconName, float weight, int index, int price) {
        this.itemId = itemId;
        this.iconName = iconName;
        this.weight = weight;
        this.index = index;
        this.price = price;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final byte getItemLevel() {
        return this.itemLevel;
    }
}
