/*
 * Handles events for the HuntFunction close button. Type 3 plays a click and leaves for scene 1,
 * but only while owner.state is 0. Types 32768 and 32769 swap the button between the owner's
 * pressed and normal images.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CommandButtonListener implements EventListener
{
	final HuntFunction		owner;
	private final Button2	closeButton;
	
	CommandButtonListener(HuntFunction owner, Button2 closeButton)
	{
		this.owner = owner;
		this.closeButton = closeButton;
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
					HuntFunction.gotoScene(1);
				}
				break;
			case 32768:
				this.closeButton.setImage(owner.closeButtonPressedImage);
				break;
			case 32769:
				this.closeButton.setImage(owner.closeButtonImage);
		}
		
		// Returns false for every type, even after the scene change.
		return false;
	}
}
