/*
 * Grid adapter that answers each per-index query from the item at that index in the stage's item
 * list. Indexes at or past the list's size get placeholder answers: a fixed colour, null data and
 * icon, level 0 and an empty title. Both counts report four cells for an empty list, and those
 * cells take the placeholders.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.ItemGridAdapter;
import com.galvoria.brave.dispatch.UiPainter;

final class StageItemListAdapter extends ItemGridAdapter {

    final StageScene owner;

    private final java.util.List items;

    StageItemListAdapter(final StageScene owner, final java.util.List items) {
        this.owner = owner;
        this.items = items;
    }

	/**
	 * Row count equals item count, except that an empty list reports 4: size 0 gives 4, size 3
	 * gives 3.
	 */
	@Override
	public int getRowCount() {
		final int count = items.size();
		
		if (count == 0) {
			return 4;
		}else{
			return count;
		}
	}

	@Override
	public int getItemColor(int index) {
		// Indexes past the end, which means every index when the list is empty, get the fixed
		// colour instead of one derived from the item's quality.
		if (index < items.size()) {
			com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) items
					.get(index);
			return UiPainter.outlineColorAt(it.quality);
		}
		return 0x00ffffff;
	}

	@Override
	public Object getItemData(int index) {
		if (index < items.size()) {
			com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) items
					.get(index);
			return it;
		}
		return null;
	}

	@Override
	public int getItemFlags(int index) {
		return 0;
	}

	@Override
	public com.galvoria.brave.sprite.Image getItemIcon(int index) {
		if (index < items.size()) {
			com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) items
					.get(index);
			return it.getGraphic();
		}
		return null;
	}

	/**
	 * The level value is the item's typeId.
	 */
	@Override
	public int getItemLevel(int index) {
		if (index < items.size()) {
			com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) items
					.get(index);
			return it.typeId;
		}
		return 0;
	}

	@Override
	public String getItemNote(int index) {
		return null;
	}

	@Override
	public int getItemSubtitle(int index) {
		return 0;
	}

	@Override
	public String getItemTitle(int index) {
		if (index < items.size()) {
			com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) items
					.get(index);
			return it.name ;
		}
		return "";
	}

	/**
	 * Same rule as getRowCount: 0 items give 4 placeholder cells, whose queries fall through to
	 * the defaults above.
	 */
	@Override
	public int getItemCount() {
		final int count = this.items.size();

		if (count == 0) {
			return 4;
		} else {
			return count;
		}
	}

	@Override
	public String getItemExtra(int index) {
		return null;
	}
}
