/*
 * Opens a context popup for an item in the HuntFunction item grid on event type 8 or 9. It reads
 * the FateReward at the event's index and picks the popup's commands from owner.needRefresh and
 * the fate's category. It then dispatches a ListPopup at the event's anchor point, with a
 * FateItemMenuCallback that acts on the chosen entry.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.ListPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.item.FateReward;

final class FateItemClickListener implements EventListener
{
	final HuntFunction	owner;
	
	FateItemClickListener(HuntFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		// Events 8 and 9 both open the popup. event.data.index carries the item index.
		if (event.type == 9 || event.type == 8)
		{
			SoundManager.getInstance().playSound(R.raw.click2, 0);

			int index = event.data.index;
			// An index past the end of itemList returns true without a popup.
			if (index >= owner.itemList.size())
			{
				return true;
			}

			FateReward fate = (FateReward)owner.itemList.get(index);
			String[] commands;
			// With needRefresh false the popup has no commands. Category 0 lists sale and
			// sale-total, and any other category lists receive, sale and receive-total.
			if (!owner.needRefresh)
			{
				commands = new String[0];
			}
			else if (fate.category == 0)
			{
				commands = new String[] {GameUtil.getText(R.string.HuntFunction_sale, new String[0]), GameUtil.getText(R.string.HuntFunction_saleTotal, new String[0])};
			}
			else
			{
				commands = new String[] {GameUtil.getText(R.string.HuntFunction_receive, new String[0]), GameUtil.getText(R.string.HuntFunction_sale, new String[0]), GameUtil.getText(R.string.HuntFunction_receiveTotal, new String[0])};
			}

			ListPopup popup = new ListPopup("showFate", fate, -1, BaseDialog.BUTTON_OK | BaseDialog.BUTTON_CANCEL, (int[])null, commands, event.data.anchorX, event.data.anchorY, null);
			Tracker.getHandler().dispatch(popup);
			popup.setCallback(new FateItemMenuCallback(FateItemClickListener.this, fate));
		}
		
		return false;
	}
}
