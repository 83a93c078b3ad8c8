package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

/**
 * A tap (type 3) asks to recruit the companion shown; all other events are passed on.
 */
final class RecruitClickListener implements EventListener {
	final RecruitScreen screen;

	RecruitClickListener(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		if (event.type == 3) {
			this.screen.confirmRecruit();
			return true;
		}
		return false;
	}
}
