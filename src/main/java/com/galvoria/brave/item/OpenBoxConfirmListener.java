/*
 * Handles the open-box confirm dialog from Item.use: OK sends the open request for the held item's
 * id; other results do nothing.
 */
package com.galvoria.brave.item;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;

final class OpenBoxConfirmListener implements ValueListener {
	final Item item;

	OpenBoxConfirmListener(Item par1Item) {
		item = par1Item;
	}

	@Override
	public final void onValueChanged(int resId) {
		if (resId == BaseDialog.RESULT_OK) {
			GameUtil.sendRequest((byte) 56, (byte) 7, item.id);
		}
	}
}
