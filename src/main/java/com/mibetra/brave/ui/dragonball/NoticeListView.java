package com.mibetra.brave.ui.dragonball;

import com.mibetra.brave.engine.geom.Rect2;

import java.util.List;

/**
 * The notices (ItemRow) in a list at the given bounds; each row draws itself.
 */
public class NoticeListView extends ListView {

    public NoticeListView(final List rows, Rect2 bounds) {
        super("", new ListAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int index) {
                return rows.get(index);
            }
        });
        this.setBounds(bounds);
    }
}
