/*
 * Moves FateBagPanel's selection forward on event type 3, then redraws the panel and its equip
 * slots.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class NextArrowListener implements EventListener
{
	final FateBagPanel	screen;
	
	NextArrowListener(FateBagPanel screen)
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
				// Past the last hero it wraps to -1, the player; with 3 heroes the order is -1, 0,
				// 1, 2, -1.
				if (screen.selectedIndex >= screen.fateIds.length-1)
				{
					screen.selectedIndex = -1;
				}
				else
				{
					screen.selectedIndex++;
				}
				screen.refresh();
				screen.refreshEquipSlots();
				break;
			case 32768:
				screen.nextArrow.setSoundKey("arrow_2");
				break;
			case 32769:
				screen.nextArrow.setSoundKey("arrow_2");
		}
		
		return false;
	}
}
