/*
 * Close-button handler for the liveness window: on event type 3 it plays the click1 sound, closes
 * the owning LivenessUI and reports the event consumed, while other types pass through.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CloseClickListener implements EventListener {
	final LivenessUI owner;

	CloseClickListener(LivenessUI owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent evt) {
		if (evt.type == 3) {
			SoundManager.getInstance().playSound(R.raw.click1, 0);
			owner.close();
			return true;
		}
		return false;
	}
}
