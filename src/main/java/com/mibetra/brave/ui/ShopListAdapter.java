/*
 * Feeds the shop list view from the panel's shopItems list. The count and each item come straight
 * from that list, so the view shows whatever loadItems last stored once it is notified. Every
 * other accessor returns 0, null or an empty string and supplies no text, icon or extras.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.ListAdapter;
import com.galvoria.brave.sprite.Image;

final class ShopListAdapter extends ListAdapter {
    final ShopPanel shopPanel;

    ShopListAdapter(ShopPanel panel) {
        this.shopPanel = panel;
    }

    @Override
    public final int getItemHeight() {
        return 0;
    }

    @Override
    public final int getCount() {
        // Read live on each call, so it follows loadItems without any copy in the adapter.
        return shopPanel.shopItems.size();
    }

    @Override
    public final String getTitle(int position) {
        return null;
    }

    @Override
    public final int getIconId(int position) {
        return 0;
    }

    @Override
    public final Image getIcon(int position) {
        return null;
    }

    @Override
    public final String getSubtitle(int position) {
        return "";
    }

    @Override
    public final String getDescription(int position) {
        return null;
    }

    @Override
    public final String getPriceText(int position) {
        return null;
    }

    @Override
    public final String getTag(int position) {
        return null;
    }

    @Override
    public final String getNote(int position) {
        return null;
    }

    @Override
    public final Object getItem(int position) {
        // position must be below getCount().
        return shopPanel.shopItems.get(position);
    }

    @Override
    public final Object[] getExtras(int position) {
        return null;
    }

    @Override
    public final Object[] getActions(int position) {
        return null;
    }
}
