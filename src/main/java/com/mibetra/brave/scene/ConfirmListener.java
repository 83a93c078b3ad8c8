/*
 * Drives a close button in the farm scene: event type 3 plays a click and closes the handler's top
 * window, while types 32768 and 32769 swap between the scene's pressed and normal cross images.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.dispatch.Tracker;

final class ConfirmListener implements EventListener
{

	final FarmScene screen;
	private final Button2 button;

	ConfirmListener(FarmScene farmscene, Button2 button2)
	{
		super();
		screen = farmscene;
		button = button2;
	}

	@Override
	public boolean onEvent(UiEvent uievent)
	{
		if(uievent.type == 3)
		{
			SoundManager.getInstance().playSound(R.raw.click1, 0);
			// Closes whichever window is currently on top, not one tied to this button.
			Tracker.getHandler().getTopWindow().close();
			return true;
		}
		if(uievent.type == 32768)
		{
			button.setImage(screen.crossButtonPressed);
			return false;
		}
		if(uievent.type == 32769)
		{
			button.setImage(screen.crossButton);
			return false;
		} else
		{
			return false;
		}
	}
}
