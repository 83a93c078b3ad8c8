/*
 * Opens the team menu from FateBagPanel. On event type 3 it builds a TeamMenu from the panel
 * layout's content menu, wraps it in an active DialogWindow styled STYLE_TEAM and dispatches it
 * through Tracker. Types 32768 and 32769 swap the team button's sound key.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.sound.SoundManager;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.TeamMenu;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dispatch.Tracker;

final class RoleListButtonListener implements EventListener
{
	final FateBagPanel	screen;
	
	RoleListButtonListener(FateBagPanel screen)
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
				// Nothing here closes screen.layout, unlike the close and select handlers.
				DialogWindow window = new DialogWindow("teamContainer", new TeamMenu(screen.layout.getContentMenu()), "");
				window.setStyle(Widget.STYLE_TEAM);
				window.setActive(true);
				Tracker.getHandler().dispatch(window);
				break;
			case 32768:
				screen.teamButton.setSoundKey("role_list_btnp");
				break;
			case 32769:
				screen.teamButton.setSoundKey("role_list_btn");
		}
		
		return false;
	}
}
