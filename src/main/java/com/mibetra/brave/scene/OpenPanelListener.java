/*
 * Handles the HuntFunction bag button. Event type 3 plays a click, builds a FateBagPanel and
 * dispatches its layout window through Tracker. Types 32768 and 32769 swap btnBag between
 * buttonImages 5 and 4.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class OpenPanelListener implements EventListener
{
	OpenPanelListener(HuntFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				SoundManager.getInstance().playSound(R.raw.click1, 0);
				// Each type 3 event builds a new panel.
				DialogWindow window = (new FateBagPanel()).layout;
				Tracker.getHandler().dispatch(window);
				break;
			case 32768:
				owner.btnBag.setImage(owner.buttonImages[5]);
				break;
			case 32769:
				owner.btnBag.setImage(owner.buttonImages[4]);
		}
		
		return false;
	}
	final HuntFunction	owner;
}
