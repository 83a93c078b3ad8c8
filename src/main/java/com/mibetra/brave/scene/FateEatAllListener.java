/*
 * Handles the eat-all button on FateBagPanel. On event type 3 it scans the player's fate list for
 * the one fate to keep and sums the stages of every other fate. It then opens a confirm dialog
 * showing both values, and the dialog's EatAllCallback sends the command. Types 32768 and 32769
 * only swap the button's sound key.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.item.FateReward;

import java.util.Iterator;

final class FateEatAllListener implements EventListener
{
	final FateBagPanel	screen;
	
	FateEatAllListener(FateBagPanel screen)
	{
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				SoundManager.getInstance().playSound(R.raw.click2, 0);
				// A list of zero or one fate leaves nothing to consume, so a message is shown
				// instead.
				if (GameData.playerData.fateList.size() <= 1)
				{
					BaseDialog.showMessage("", GameUtil.getText(R.string.HuntFateBat_NotEnoughFate, new String[0]));
				}
				else
				{
					// keep the best fate: highest category first, then highest stage
					FateReward best = null;
					Iterator iterator = GameData.playerData.fateList.iterator();
					FateReward fate;
					while (iterator.hasNext())
					{
						fate = (FateReward)iterator.next();
						// A fate with hasFateExp set is never chosen to keep, but it still counts
						// toward the total below.
						if (!fate.hasFateExp)
						{
							if (best == null)
							{
								best = fate;
							}
							else if (fate.category > best.category)
							{
								best = fate;
							}
							else if (fate.category == best.category && fate.stage > best.stage)
							{
								best = fate;
							}
						}
					}

					// Reached when every fate has hasFateExp set, for example a list of two such
					// fates.
					if (best == null)
					{
						BaseDialog.showMessage("", GameUtil.getText(R.string.HuntFateBat_NotEnoughFate, new String[0]));
						break;
					}

					// Example: with stages 3, 5 and 2 and the stage-5 fate kept, the total is 5.
					int total = 0;
					iterator = GameData.playerData.fateList.iterator();

					while (iterator.hasNext())
					{
						fate = (FateReward)iterator.next();
						if (fate != best)
						{
							total += fate.stage;
						}
					}

					BaseDialog dialog = BaseDialog.showConfirm("", GameUtil.getText(R.string.HuntFateBag_EatAll, new String[] {GameUtil.formatText(best.title, UiPainter.outlineColorAt(best.category)), String.valueOf(total)}));
					dialog.setCallback(new EatAllCallback(FateEatAllListener.this));
				}
				break;
			case 32768:
				screen.tunshiButton.setSoundKey("quanbulianhuaxiao");
				break;
			case 32769:
				screen.tunshiButton.setSoundKey("quanbulianhua");
		}
		
		return false;
	}
}
