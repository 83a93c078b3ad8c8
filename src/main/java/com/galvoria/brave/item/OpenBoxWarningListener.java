package com.galvoria.brave.item;

import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;

final class OpenBoxWarningListener implements ValueListener {
	final Item item;
	
	/**
	 * Keeps the item the key-missing dialog was opened for.
	 */
	OpenBoxWarningListener(Item par1Item) {
		item = par1Item;
	}
	
	@Override
	public final void onValueChanged(int resId) {
		int buttonId = BaseDialog.RESULT_OK;
	}
}
