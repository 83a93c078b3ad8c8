/*
 * Closes the given reward popup on an event of type 3, calling releaseAnimation before close;
 * onEvent returns false for every event type, including type 3.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.RewardPopup;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseListener
	implements EventListener
{
	final FarmScene screen;

	CloseListener(final FarmScene screen, RewardPopup rewardpopup)
	{
		this.screen = screen;
		panel = rewardpopup;
	}

	@Override
	public boolean onEvent(UiEvent uievent)
	{
		boolean flag = false;
		if(uievent.type == 3)
		{
			panel.releaseAnimation();
			panel.close();
			flag = false;
		}
		return flag;
	}

	private final RewardPopup panel;
}
