/*
 * Handles the answer from the sell confirmation that FateItemMenuCallback opens. BUTTON_OK plays
 * click3 and sends the sale of the one fate by its fateId. BUTTON_CANCEL only plays click3, and
 * any other value does nothing.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.item.FateReward;

final class SellConfirmCallback implements ValueListener
{
	SellConfirmCallback(FateItemMenuCallback parent, FateReward fate)
	{
		this.parent = parent;
		this.fate = fate;
	}

	@Override
	public final void onValueChanged(int value)
	{
		if (value == BaseDialog.BUTTON_OK)
		{
			SoundManager.getInstance().playSound(R.raw.click3, 0);
			HuntFunction.sendSellItem(this.fate.fateId);
		}
		else if (value == BaseDialog.BUTTON_CANCEL)
		{
			SoundManager.getInstance().playSound(R.raw.click3, 0);
		}
	}
	final FateItemMenuCallback		parent;
	private final FateReward		fate;
}
