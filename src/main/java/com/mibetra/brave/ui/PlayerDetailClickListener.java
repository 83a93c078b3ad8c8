/*
 * Confirm-button handler for BagFullDialog: on event type 3 it closes the dialog, records guide
 * entries for the player detail window when TaskQueue.hasPending(false) is true, then opens that
 * window under the same two names.
 */
package com.mibetra.brave.ui;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.home.TaskQueue;

final class PlayerDetailClickListener implements EventListener {

	final BagFullDialog owner;

	PlayerDetailClickListener(BagFullDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEvent(UiEvent evt) {
		if (evt.type == 3) {
			owner.close();

			if (TaskQueue.hasPending(false)) {
				UiPainter.saveGuideEntry(ResourceIds.GUIDE_ID_KEY, "ui_playerdetailui");
				UiPainter.saveGuideEntry(ResourceIds.GUIDE_WINDOW_KEY, "frmPlayerDetailUI");
			}

			Tracker.getHandler().openWindow("frmPlayerDetailUI", "ui_playerdetailui", true);
		}

		// Returns false even after acting, so the event is never reported as consumed.
		return false;
	}

}
