/*
 * Opens the seed window from the farm scene on an event of type 3 unless the counters in
 * GameData.findHero(16) are used up, in which case it shows a message instead; types 32768 and
 * 32769 swap the money button between its pressed and normal images.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.config.GameConfig;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.VipLevelInfo;

final class SeedListButtonListener implements EventListener
{

	final FarmScene screen;
	private final Button2 button;

	SeedListButtonListener(FarmScene farmscene, Button2 button2)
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
			VipLevelInfo vipinfo = GameData.findHero(16);
			// Blocks only when both freeTimes and paidTimes are at or below zero; either one above
			// zero lets the window open.
			if(vipinfo.freeTimes <= 0 && vipinfo.paidTimes <= 0)
			{
				BaseDialog.showMessage("", GameUtil.getText(R.string.FarmFunction_plantTreeFinish, new String[0]));
				return true;
			}
			// SeedType 0 and PetID -1 are stored before openWindow, so they are in ValueStore when
			// the window is created; the pet-list button writes SeedType 1 instead.
			ValueStore.putInt("SeedType", 0);
			ValueStore.putInt("PetID", -1);
			DialogWindow dialogwindow = Tracker.getHandler().openWindow("frmSeedUI", "ui_seedui");
			dialogwindow.setGravity(Widget.GRAVITY_FILL);
			dialogwindow.setActive(true);
			Tracker.getHandler().showWindow(dialogwindow);
			// Opens the URL stored under the "wabao" key once the window is shown; a blocked event
			// reaches neither this call nor the window.
			GameConfig.getInstance().openUrl(GameConfig.configMap.get("wabao"));
			return true;
		}
		if(uievent.type == 32768)
		{
			button.setImage(screen.moneyButtonPressedImage);
			return false;
		}
		if(uievent.type == 32769)
		{
			button.setImage(screen.moneyButtonImage);
			return false;
		} else
		{
			return false;
		}
	}
}
