/*
 * Leaves the farm scene for scene 1 on an event of type 3 and returns true; types 32768 and 32769
 * swap the scene's close button between its pressed and normal images and return false.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class TabListener implements EventListener
{

	final FarmScene screen;
	private final Button2 button;

	TabListener(FarmScene farmscene, Button2 button2)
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
			Scene.gotoScene(1);
			return true;
		}
		if(uievent.type == 32768)
		{
			button.setImage(screen.closeButtonPressed);
			return false;
		}
		if(uievent.type == 32769)
		{
			button.setImage(screen.closeButton);
			return false;
		} else
		{
			return false;
		}
	}
}
