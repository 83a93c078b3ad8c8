/*
 * On each type 12 event, steps the widget through the owner's powerup frames. Once past the last
 * frame, it sets frame -1, stops touch handling and hides the widget. No event is consumed.
 */
package com.mibetra.brave.scene;

import com.mibetra.brave.ui.dragonball.EventListener;
import com.mibetra.brave.ui.dragonball.UiEvent;
import com.mibetra.brave.ui.dragonball.Widget;

final class NextPageHandler implements EventListener {
    final InstanceStage owner;

    NextPageHandler(InstanceStage parent) {
        owner = parent;
    }

    @Override
    public final boolean onEvent(UiEvent entry) {
        if (entry.type == 12) {
            int sel = entry.widget.getFrame();
            // With 4 images, frame 3 becomes 4, which is not below 4, so the widget stops. A frame
            // of -1 is not incremented, so a stopped widget stays at -1.
            if (sel >= 0) {
                sel++;
            }
            if (sel < owner.powerupRefImages.length) {
                entry.widget.setFrame(sel);
            } else {
                // past the last frame: stop and hide the widget
                entry.widget.setFrame(-1);
                entry.widget.setTouchMode(Widget.TOUCH_NONE);
                entry.widget.setVisible(false);
            }
        }
        return false;
    }
}
