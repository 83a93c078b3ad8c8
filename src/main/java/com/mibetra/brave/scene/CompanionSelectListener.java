package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.TouchEvent;
import com.mibetra.brave.ui.dragonball.UiEvent;

final class CompanionSelectListener implements EventListener {
	final RecruitScreen screen;

	CompanionSelectListener(RecruitScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onEvent(UiEvent event) {
		switch (event.type) {
			case 9:
			case 8:
				// The item index is the list row, so row 0 selects companions[0]. Only the upper
				// bound is checked. A valid selection restarts the preview and fires type 3 on
				// companionPanel.
				final int candidateIndex = event.item.index;
				if (candidateIndex < screen.companions.size()) {
					screen.companionIndex = candidateIndex;
					screen.resetAnimation();
					screen.companionPanel.fireEvent(3,
							new TouchEvent(0, 0, null));
				}
				break;
		}
		return false;
	}
}
