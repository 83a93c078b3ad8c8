package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

/**
 * Consumes type 3 events without doing anything else, and passes all others on.
 */
final class RecruitClickListener implements EventListener {
	final RecruitScreen screen;

	RecruitClickListener(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		return event.type == 3;
	}
}
