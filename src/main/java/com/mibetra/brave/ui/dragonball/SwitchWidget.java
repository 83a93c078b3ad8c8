package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * An on/off switch of a form. A tap turns it over; scripts set it (setActive, activate,
 * deactivate). Off, its picture is drawn in grey.
 */
public class SwitchWidget extends ScriptableWidget {

    public SwitchWidget() {
    }

    public void setActive(boolean active) {
        this.state = active ? STATE_ACTIVE : STATE_DEFAULT;
    }

    public void activate() {
        this.setActive(true);
    }

    public boolean deactivate() {
        boolean wasActive = this.isActive();
        this.setActive(false);
        return wasActive;
    }

    @Override
    public void paint(Canvas2 canvas) {
        boolean grey = !this.isActive() && !this.hasFlag(FLAG_GRAYED);
        if (grey) {
            this.flags |= FLAG_GRAYED;
        }
        super.paint(canvas);
        if (grey) {
            this.flags &= ~FLAG_GRAYED;
        }
    }

    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (type == 3 && this.isEnabled() && !this.hasFlag(FLAG_TOGGLE)) {
            this.setActive(!this.isActive());
        }
        return super.handleEvent(type, touch);
    }
}
