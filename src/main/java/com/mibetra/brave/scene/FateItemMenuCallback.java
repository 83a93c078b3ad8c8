/*
 * Acts on the entry picked in the popup that FateItemClickListener opened for one fate. Value 1
 * sells a category-0 fate and collects any other. Value 2 sells all for category 0, and for other
 * categories asks for confirmation before selling this fate. Value 3 collects everything for the
 * owning HuntFunction.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ValueListener;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.FateReward;

final class FateItemMenuCallback implements ValueListener
{
	final FateItemClickListener	parent;
	private final FateReward	fate;
	
	FateItemMenuCallback(FateItemClickListener parent, FateReward fate)
	{
		this.parent = parent;
		this.fate = fate;
	}

	@Override
	public final void onValueChanged(int value)
	{
		// Values other than 1, 2 and 3 fall through with no sound and no request.
		if (value == 1)
		{
			if (fate.category == 0)
			{
				SoundManager.getInstance().playSound(R.raw.dropcoin, 0);
				HuntFunction.sendSellItem(fate.fateId);
			}
			else
			{
				SoundManager.getInstance().playSound(R.raw.equip, 0);
				HuntFunction.sendCollectItem(fate.fateId);
			}
		}
		else if (value == 2)
		{
			SoundManager.getInstance().playSound(R.raw.dropcoin, 0);
			if (fate.category == 0)
			{
				HuntFunction.sendSellAll();
			}
			else
			{
				// The confirm dialog's SellConfirmCallback sends the sale of this fate only on
				// BUTTON_OK.
				SoundManager.getInstance().playSound(R.raw.dropcoin, 0);
				BaseDialog dialog = new BaseDialog("sell_conform", GameUtil.getText(R.string.sell_conform, new String[0]), true, BaseDialog.BUTTON_OK | BaseDialog.BUTTON_CANCEL, null);
				dialog.center();
				dialog.setCallback(new SellConfirmCallback(FateItemMenuCallback.this, fate));
				Tracker.getHandler().dispatch(dialog);
			}
		}
		else if (value == 3)
		{
			SoundManager.getInstance().playSound(R.raw.equip, 0);
			HuntFunction.collectAll(this.parent.owner);
		}
	}
}
