package com.mibetra.brave.scene.model;

import com.galvoria.brave.item.Item;

import java.util.List;
import java.util.Vector;

/**
 * The drops of the last battle or instance (GameData.shopData): items and currency amounts (GoldReward), shown by
 * RewardScreen, with the recipes they allow.
 */
public final class ShopData {
    public final Vector items = new Vector();
    /** Recipes (Recipe), one per drop that makes something. */
    public final List recipes = new Vector();

    public final void add(Item item) {
        this.items.addElement(item);
    }

    /** Adds a drop found on an instance map; it shows like any other drop. */
    public final void addReward(Item item) {
        this.add(item);
    }

    public final void clear() {
        this.items.removeAllElements();
        this.recipes.clear();
    }

    /** Forgets the drops once the reward screen is closed. */
    public final void reset() {
        this.clear();
    }

    public final int getDropCount() {
        return this.items.size();
    }

    public final Item getDrop(int index) {
        return (Item) this.items.elementAt(index);
    }
}
