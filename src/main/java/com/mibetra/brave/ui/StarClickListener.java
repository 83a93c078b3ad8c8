/*
 * Star handler for LivenessUI: on event type 3 it plays the click2 sound and calls refreshRewards
 * with the clicked star's tag, its tier key, which moves the halo and refills the reward slots.
 */
package com.mibetra.brave.ui;

import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class StarClickListener implements EventListener {
	final LivenessUI owner;

	StarClickListener(LivenessUI owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		if (event.type == 3) {
			SoundManager.getInstance().playSound(R.raw.click2, 0);
			owner.refreshRewards(event.source.getTag());
			return true;
		} else
			return false;
	}
}
