package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class PrevArrowListener implements EventListener
{
	final FateBagPanel	screen;
	
	PrevArrowListener(FateBagPanel screen)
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
				// selectedIndex runs from -1 (the player) to fateIds.length-1. Stepping back from -1
				// wraps to the last hero. With no heroes it stays -1.
				if (screen.selectedIndex < 0)
				{
					screen.selectedIndex = screen.fateIds.length - 1;
				}
				else
				{
					screen.selectedIndex--;
				}
				screen.refresh();
				screen.refreshEquipSlots();
				break;
			case 32768:
				screen.prevArrow.setSoundKey("arrow_2");
				break;
			case 32769:
				screen.prevArrow.setSoundKey("arrow_2");
		}
		
		return false;
	}
}
