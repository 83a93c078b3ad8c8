package com.galvoria.brave.dispatch.chat;

import com.galvoria.brave.item.Item;

/**
 * One offer of the item slots (GameData.loadSlots), such as the morale items that the instance map sells: the item,
 * its price in crystals, and its state (0 while the slot is free).
 */
public final class SlotEntry {
    /** The item offered; null for a slot the server sent without one. */
    public final Item item;
    public final int price;
    public int state;
    public final int type;

    public SlotEntry(Item item, int price, int state, int type) {
        this.item = item;
        this.price = price;
        this.state = state;
        this.type = type;
    }

    public final String getName() {
        return this.item != null ? this.item.name : "";
    }
}
