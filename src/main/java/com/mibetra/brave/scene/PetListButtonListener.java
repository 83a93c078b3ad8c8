/*
 * Opens the pet-list window from the farm scene on an event of type 3, and swaps the scene's exp
 * button between its pressed and normal images on types 32768 and 32769.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;

final class PetListButtonListener implements EventListener
{

	final FarmScene screen;
	private final Button2 button;

	PetListButtonListener(FarmScene farmscene, Button2 button2)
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
			SoundManager.getInstance().playSound(R.raw.click3, 0);
			// Written before openWindow, so the value is already in ValueStore when the window is
			// created.
			ValueStore.putInt("SeedType", 1);
			DialogWindow dialogwindow = Tracker.getHandler().openWindow("frmPetList", "ui_petlist");
			dialogwindow.setGravity(Widget.GRAVITY_FILL);
			dialogwindow.initBlur();
			dialogwindow.setActive(true);
			Tracker.getHandler().showWindow(dialogwindow);
			// After the window is shown, opens the URL stored under the "taofa" key of
			// GameConfig.configMap.
			GameConfig.getInstance().openUrl(GameConfig.configMap.get("taofa"));
			return true;
		}
		if(uievent.type == 32768)
		{
			button.setImage(screen.expButtonPressedImage);
			return false;
		}
		if(uievent.type == 32769)
		{
			button.setImage(screen.expButtonImage);
			return false;
		} else
		{
			return false;
		}
	}
}
