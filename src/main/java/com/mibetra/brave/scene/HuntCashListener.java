/*
 * Handles the HuntFunction cash-hunt button. On type 3, and only while owner.state is 0, it looks
 * up findUpgrade(29, true). Depending on level, checkPlaceFull, owner.times and cash balance, it
 * then shows an unlock tip, nothing, a no-times-left message, the CommonProcessor_msg prompt or a
 * confirm dialog. The last two pass the answer to VipButtonListener or ButtonClickListener. Types
 * 32768 and 32769 swap btnSuoer between buttonImages 3 and 2.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

final class HuntCashListener implements EventListener
{
	HuntCashListener(HuntFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				if (owner.state == 0)
				{
					SoundManager.getInstance().playSound(R.raw.click1, 0);
					BagExtendInfo upgrade = GameData.findUpgrade(29, true);
					// Checks run in order: level, checkPlaceFull, times left, then cash. The first
					// one to fail decides which dialog appears.
					if (GameData.playerData.level < upgrade.level)
					{
						String unlockText = GameUtil.getText(R.string.function_unlock_tip, new String[] {String.valueOf(upgrade.level)});
						BaseDialog unlockDialog = new BaseDialog("", unlockText, true, BaseDialog.BUTTON_OK, null);
						unlockDialog.center();
						Tracker.getHandler().dispatch(unlockDialog);
					}
					else if (!HuntFunction.checkPlaceFull(owner))
					{
						if (owner.times <= 0)
						{
							String noLeftText = GameUtil.getText(R.string.hunt_cash_no_left, new String[0]);
							BaseDialog noLeftDialog = new BaseDialog("", noLeftText, true, BaseDialog.BUTTON_OK, null);
							noLeftDialog.center();
							Tracker.getHandler().dispatch(noLeftDialog);
						}
						else if (GameData.playerData.cashCount.getBalance() < HuntFunction.maxItems)
						{
							BaseDialog vipDialog = BaseDialog.showConfirm("", GameUtil.getText(R.string.CommonProcessor_msg, new String[0]));
							vipDialog.setCallback(new VipButtonListener(HuntCashListener.this));
						}
						else
						{
							BaseDialog confirmDialog = BaseDialog.showConfirm("", GameUtil.getText(R.string.hunt_confirm, new String[] {String.valueOf(HuntFunction.maxItems)}));
							confirmDialog.setCallback(new ButtonClickListener(HuntCashListener.this));
						}
					}
				}
				
				// Type 3 returns true even when the state is not 0.
				return true;
			case 32768:
				owner.btnSuoer.setImage(owner.buttonImages[3]);
				return true;
			case 32769:
				owner.btnSuoer.setImage(owner.buttonImages[2]);
				return true;
		}
		
		return false;
	}
	final HuntFunction	owner;
}
