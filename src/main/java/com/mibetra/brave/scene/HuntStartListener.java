/*
 * Starts a prayer on the HuntFunction screen when event type 3 arrives while owner.state is 0. The
 * player's gold must cover moneyCosts[owner.currentBelle]. It then sets state 1, stores
 * elapsedTime as lastActionTime, clears the pending item and calls startPray with false.
 */
package com.mibetra.brave.scene;

import android.graphics.PointF;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;

final class HuntStartListener implements EventListener
{
	HuntStartListener(HuntFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		if (event.type == 3)
		{
			if (owner.state == 0)
			{
				// Gold equal to the cost is enough; only a cost above the balance shows the
				// not-enough-money dialog.
				if (HuntFunction.moneyCosts[owner.currentBelle] > GameData.playerData.gold.getBalance())
				{
					BaseDialog dialog = new BaseDialog("", GameUtil.getText(R.string.HuntFunction_NotEnoughMoney, new String[0]), true, BaseDialog.BUTTON_OK, null);
					dialog.center();
					Tracker.getHandler().dispatch(dialog);
				}
				else
				{
					SoundManager.getInstance().playSound(R.raw.click_ball, 0);
					FontSizes.setPoint(new PointF(248.0F, 537.0F));
					// The sound and point are set before this check. The state moves to 1 only
					// when checkPlaceFull returns false.
					if (!HuntFunction.checkPlaceFull(owner))
					{
						owner.state = 1;
						owner.lastActionTime = owner.elapsedTime;
						HuntFunction.clearPendingItem(owner);
						HuntFunction.startPray(owner, false);
					}
				}
			}
			
			// Returns true for every type 3 event, whatever the state.
			return true;
		}
		
		return false;
	}
	final HuntFunction	owner;
}
