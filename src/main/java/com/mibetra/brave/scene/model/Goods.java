package com.mibetra.brave.scene.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One article of the shop (GameData.goodsList, ShopPanel).
 */
public final class Goods {
    public int id;
    public String name;
    /** The shop tab the article is listed under. */
    public int category;
    public int requiredLevel;
    /** How many pieces one purchase gives. */
    public int count;
    public int price;
    /** The pieces left; negative for an article that keeps its price. */
    public int stock;

    /**
     * Reads an article: int id, UTF name, int tab, int required level, int pieces per purchase, int price, int stock.
     */
    public final void read(DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.name = in.readUTF();
        this.category = in.readInt();
        this.requiredLevel = in.readInt();
        this.count = in.readInt();
        this.price = in.readInt();
        this.stock = in.readInt();
    }

    public final String getName() {
        return this.name;
    }
}
