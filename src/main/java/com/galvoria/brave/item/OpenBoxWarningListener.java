package com.galvoria.brave.item;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.Tracker;

final class OpenBoxWarningListener implements ValueListener {
	final Item item;
	
	/**
	 * Keeps the item the key-missing dialog was opened for.
	 */
	OpenBoxWarningListener(Item par1Item) {
		item = par1Item;
	}
	
	/**
	 * The dialog's go-shop button (OK) opens the shop, where the key is sold.
	 */
	@Override
	public final void onValueChanged(int resId) {
		if (resId == BaseDialog.RESULT_OK) {
			Tracker.getHandler().openDialog("frmShop", "", false);
		}
	}
}
