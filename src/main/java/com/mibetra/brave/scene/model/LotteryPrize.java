package com.mibetra.brave.scene.model;

import android.graphics.Point;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.item.Item;

/**
 * One prize of a lottery: a currency (types 0 to 3) or an item (type 4), and how much of it.
 */
public final class LotteryPrize {
    public final int type;
    /** The item of a type 4 prize; null for the others. */
    public final Item item;
    public final int amount;
    /** The chance the server gives the prize. */
    public final int rate;
    /** The centre of the prize's slot on the lottery page. */
    public Point position;
    /** The touch area of the slot around position. */
    public Rect2 hitArea;

    public LotteryPrize(int type, Item item, int amount, int rate) {
        this.type = type;
        this.item = item;
        this.amount = amount;
        this.rate = rate;
    }

    /**
     * Places the prize's slot centred on position, its touch area the size of the slot image.
     */
    public final void setPosition(Point position) {
        this.position = position;
        int width = FontSizes.slotImage.getWidth();
        int height = FontSizes.slotImage.getHeight();
        this.hitArea = new Rect2(position.x - width / 2, position.y - height / 2, width, height);
    }
}
