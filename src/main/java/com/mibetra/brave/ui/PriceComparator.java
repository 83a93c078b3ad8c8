/*
 * Orders shop goods by price for the sort in the shop panel's item loading.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.scene.model.Goods;

import java.util.Comparator;

final class PriceComparator implements Comparator {
    final ShopPanel shopPanel;

    private PriceComparator(ShopPanel panel) {
        this.shopPanel = panel;
    }

    PriceComparator(ShopPanel panel, byte b) {
        this(panel);
    }

    // highest price first
    @Override
    public final int compare(Object is1, Object is2) {
        Goods item1 = (Goods) is1;
        Goods item2 = (Goods) is2;
        // e.g. prices 50 and 30 give 30 - 50 = -20, so the 50 item sorts first.
        return item2.price - item1.price;
    }
}
