/*
 * Takes events for the companion panel and ignores every one, returning false so none is reported
 * as handled.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class NoopClickListener implements EventListener {
	final RecruitScreen screen;

	NoopClickListener(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		return false;
	}
}
