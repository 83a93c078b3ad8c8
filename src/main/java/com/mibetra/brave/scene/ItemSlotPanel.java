/*
 * Widget that paints the owner's powerup image for its current frame at its own position, after
 * setting the clip to a 480 by 800 area.
 */
package com.mibetra.brave.scene;

import app.graphics.Canvas2;
import com.mibetra.brave.ui.dragonball.Widget;

final class ItemSlotPanel extends Widget {
    final InstanceStage owner;

    ItemSlotPanel(InstanceStage parent, String str) {
        super(str);
        owner = parent;
    }

    @Override
    public final void paint(Canvas2 gl) {
        gl.setClip(0, 0, 480, 800);
        gl.drawImage(owner.powerupRefImages[getFrame()], getX(), getY(), 3);
    }
}
