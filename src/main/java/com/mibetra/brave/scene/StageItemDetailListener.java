/*
 * Listener for a stage's item list that acts on events of type 8 or 9. It takes the target's
 * index, fetches that item from the list, and shows a list popup for it at the target's x and y.
 * The popup has a single button whose label is the close string from resources; the method returns
 * false for every event.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;
import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;

import java.util.List;

final class StageItemDetailListener implements EventListener {

    final StageScene owner;

    private final List items;

    StageItemDetailListener(final StageScene owner, final List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final boolean onEvent(final UiEvent event) {
        if ((event.type == 9)||(event.type==8)) {
            int idx = event.target.index;
        	final com.galvoria.brave.item.Item it = (com.galvoria.brave.item.Item) this.items
                .get(idx);
            final String close = com.galvoria.brave.dispatch.GameUtil.getString(
                R.string.Btn_close, new String[0]);
            final com.mibetra.brave.ui.ListPopup popup = new com.mibetra.brave.ui.ListPopup(
                "", it, -1, com.mibetra.brave.ui.BaseDialog.DEFAULT_LAYOUT, null,
                new String[] { close }, event.target.x, event.target.y, null);

            com.galvoria.brave.dispatch.Tracker.getHandler().showPopup(popup);
        }
        return false;
    }

}
