/*
 * A tap, event type 3, switches to scene 1 and reports the event as handled; every other event
 * type returns false.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class ExitClickListener implements EventListener {
	final RecruitScreen screen;

	ExitClickListener(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		if (event.type == 3) {
			Scene.gotoScene(1);
			return true;
		}
		return false;
	}
}
