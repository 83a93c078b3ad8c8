/*
 * Opens a ListPopup for a touched reward icon at the touch position, using the item id that the
 * slot's day and index select in GameData.rewardsById.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.ItemSlot;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.Tracker;

/**
 * 奖励图标的点击事件监听器
 */
final class ItemClickListener implements EventListener {
	final LivenessUI owner;

	ItemClickListener(LivenessUI owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		boolean consumed = false;

		if (event.type == 3 && event.source instanceof ItemSlot) {
			// LivenessUI.refreshRewards set the slot's day and index, so they must still name an
			// existing tier and item.
			ItemSlot slotImage = (ItemSlot) event.source;
			Tracker.getHandler().showWindow(new ListPopup(
					GameData.rewardsById.get(slotImage.getDay()).items[slotImage.getSlotIndex()].itemId,
					event.position.x, event.position.y));

			consumed = true;
		}

		return consumed;
	}
}
