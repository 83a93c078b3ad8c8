/*
 * Switches the shop to one tab. On event type 3 it selects its tab in the bar and loads the goods
 * category with the same index; other event types do nothing.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.TabBar;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ShopTabListener implements EventListener {
    private final int tabIndex;
    private final TabBar tabBar;
    final ShopPanel shopPanel;

    ShopTabListener(ShopPanel panel, TabBar bar, int index) {
        this.shopPanel = panel;
        this.tabBar = bar;
        this.tabIndex = index;
    }

    @Override
    public final boolean onEvent(UiEvent event) {
        if (event.type == 3) {
            tabBar.selectTab(tabIndex);
            shopPanel.loadItems(tabIndex);
        }
        return false;
    }

}
