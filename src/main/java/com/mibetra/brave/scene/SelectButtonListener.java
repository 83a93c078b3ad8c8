/*
 * Handles FateBagPanel's back button. On event type 3, if the current scene id is 7 it closes the
 * panel and clears FateBagPanel.instance; otherwise it switches to scene 7.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class SelectButtonListener implements EventListener
{
	final FateBagPanel	screen;
	
	SelectButtonListener(FateBagPanel screen)
	{
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event)
	{
		switch (event.type)
		{
			case 3:
				SoundManager.getInstance().playSound(R.raw.click1, 0);
				if (Scene.getCurrentScene().getSceneId() == 7)
				{
					screen.layout.close();
					// Clears the static instance the same way CloseButtonListener's close path
					// does.
					FateBagPanel.instance = null;
				}
				else
				{
					Scene.gotoScene(7);
				}
				break;
			case 32768:
				screen.backButton.setSoundKey("xuanxiuxiao");
				break;
			case 32769:
				screen.backButton.setSoundKey("xuanxiu");
		}
		
		return false;
	}
}
