/*
 * Handles events for the FateBagPanel close button. Type 3 closes the panel's layout and clears
 * the static FateBagPanel.instance, and types 32768 and 32769 swap the button's sound key.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseButtonListener implements EventListener
{
	final FateBagPanel	screen;
	
	CloseButtonListener(FateBagPanel screen)
	{
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				screen.layout.close();
				FateBagPanel.instance = null;
				break;
			case 32768:
				screen.closeButton.setSoundKey("btn_close_1");
				break;
			case 32769:
				screen.closeButton.setSoundKey("btn_close");
				break;
		}
		
		return false;
	}
}
