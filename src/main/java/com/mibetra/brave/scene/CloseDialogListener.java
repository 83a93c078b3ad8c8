/*
 * Handles a Scene close button. Event type 3 plays click1 and switches to scene 1, and types 32768
 * and 32769 set the button's sound key to btn_close_1 and btn_close.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseDialogListener implements EventListener
{
	final Scene				screen;
	private final Button2	closeButton;
	
	CloseDialogListener(Scene screen, Button2 closeButton)
	{
		this.screen = screen;
		this.closeButton = closeButton;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		if (event.type == 3)
		{
			SoundManager.getInstance().playSound(R.raw.click1, 0);
			Scene.gotoScene(1);
			// Only type 3 reports the event as handled.
			return true;
		}
		else if (event.type == 32768)
		{
			this.closeButton.setSoundKey("btn_close_1");
		}
		else if (event.type == 32769)
		{
			this.closeButton.setSoundKey("btn_close");
		}
		
		return false;
	}
}
