/*
 * Handles the HuntFunction auto-pray button. While the hunt is locked, type 3 shows the unlock
 * text. Otherwise, while owner.state is 0, it sends the auto-hunt request, sets state 3 and stops
 * the refresh, unless checkPlaceFull returns true. It then plays the prayouto action. Types 32768
 * and 32769 swap btnAuto between buttonImages 1 and 0.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class PrayListener implements EventListener
{
	PrayListener(HuntFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				if (!HuntFunction.isHuntUnlocked())
				{
					BaseDialog dialog = new BaseDialog("confirmExitDialog", HuntFunction.getUnlockText(), true, BaseDialog.BUTTON_OK, null);
					dialog.center();
					Tracker.getHandler().dispatch(dialog);
					return true;
				}
				else
				{
					if (owner.state == 0)
					{
						SoundManager.getInstance().playSound(R.raw.autopray, 0);
						// State becomes 3 only when checkPlaceFull is false, but the prayouto action
						// plays in either case.
						if (!HuntFunction.checkPlaceFull(owner))
						{
							HuntFunction.sendAutoHunt();
							owner.state = 3;
							HuntFunction.stopRefresh(owner);
						}

						GameConfig.getInstance().playAction(GameConfig.actionMap.get("prayouto"));
					}
					
					// Every type 3 path returns true, so control never falls into case 32768.
					return true;
				}
			case 32768:
				owner.btnAuto.setImage(owner.buttonImages[1]);
				return true;
			case 32769:
				owner.btnAuto.setImage(owner.buttonImages[0]);
				return true;
		}
		
		return false;
	}
	final HuntFunction	owner;
}
