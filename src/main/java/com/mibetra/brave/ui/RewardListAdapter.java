/*
 * Feeds the liveness window's reward list straight from GameData.livenessItems. Only getCount and
 * getItem return data; the header count is zero, every item has type 0, and each text, icon and
 * extra getter returns null.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.ListAdapter;
import com.galvoria.brave.sprite.Image;
import com.galvoria.brave.dispatch.GameData;

final class RewardListAdapter extends ListAdapter {
	final LivenessUI owner;

	RewardListAdapter(LivenessUI owner) {
		this.owner = owner;
	}

	@Override
	public final int getHeaderCount() {
		return 0;
	}

	@Override
	public final String getHeaderText(int groupIndex) {
		return null;
	}

	@Override
	public final int getCount() {
		// Read on each call, so the count follows any change to GameData.livenessItems.
		return GameData.livenessItems.size();
	}

	@Override
	public final int getItemType(int itemIndex) {
		return 0;
	}

	@Override
	public final String getTitle(int itemIndex) {
		return null;
	}

	@Override
	public final String getSubtitle(int itemIndex) {
		return null;
	}

	@Override
	public final String getDescription(int itemIndex) {
		return null;
	}

	@Override
	public final Object[] getExtras(int item) {
		return null;
	}

	@Override
	public final String getLabel(int item) {
		return null;
	}

	@Override
	public final String getHint(int item) {
		return null;
	}

	@Override
	public final Image getIcon(int itemIndex) {
		return null;
	}

	@Override
	public final Object[] getExtraData(int itemIndex) {
		return null;
	}

	@Override
	public final Object getItem(int itemIndex) {
		// itemIndex must lie between 0 and getCount() minus 1.
		return GameData.livenessItems.get(itemIndex);
	}
}
