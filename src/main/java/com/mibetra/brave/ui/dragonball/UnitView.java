package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;
import com.galvoria.brave.chat.Actor;

/**
 * Shows a unit of a form: its look, standing on the bottom edge in the middle of the bounds.
 */
public class UnitView extends ScriptableWidget {
    private Actor unit;

    public UnitView() {
    }

    public void setUnit(Actor unit) {
        this.unit = unit;
    }

    public Actor getUnit() {
        return this.unit;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.unit != null) {
            this.unit.drawPreview(canvas, this.getX() + this.getWidth() / 2, this.getY() + this.getHeight());
        }
    }
}
