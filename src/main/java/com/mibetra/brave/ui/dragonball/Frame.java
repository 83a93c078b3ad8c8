package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.mibetra.brave.ui.InfoPanel;

/**
 * A picture inside its bounds, with an optional badge panel drawn at its top-right corner.
 */
public class Frame extends Widget {
    protected InfoPanel badge;

    public Frame(BitmapImage image) {
        this.image = image;
    }

    public void setBadge(InfoPanel badge) {
        this.badge = badge;
    }

    @Override
    public void paintOverlay(Canvas2 canvas) {
        super.paintOverlay(canvas);
        if (this.badge != null) {
            this.badge.draw(canvas, this.getX() + this.getWidth() - this.badge.getWidth() / 2,
                    this.getY() - this.badge.getHeight() / 2);
        }
    }
}
