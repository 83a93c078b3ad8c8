/*
 * Draws a chain picture ("icon_" plus the name) centred on a point given in the bounds'
 * coordinates, over two timed stages of 600 and 500 ms. Nothing is drawn before start or without
 * the picture.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * The chain over an item that breaks when the item is collected: the chain shakes at its point,
 * then (after event 5) breaks, its two halves falling apart and fading.
 */
public class ChainWidget extends AnimationWidget {
    private final int pointX;
    private final int pointY;
    private final BitmapImage chain;

    public ChainWidget(String imageName, int x, int y) {
        super(imageName, new long[]{600L, 500L});
        this.pointX = x;
        this.pointY = y;
        this.chain = UiAssets.loadDrawable("icon_" + imageName);
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.stage < 0 || this.chain == null) {
            return;
        }
        int x = this.originX() + this.pointX;
        int y = this.originY() + this.pointY;
        float progress = this.getStageProgress();
        if (this.stage == 0) {
            // Over the stage, sin of progress times 8π gives four left-right swings of up to 4
            // pixels; at progress 0.0625 the offset is 4.
            int shake = (int) (Math.sin(progress * Math.PI * 8) * 4);
            canvas.drawImage(this.chain, x + shake, y, HCENTER | VCENTER);
        } else {
            int half = this.chain.getWidth() / 2;
            int height = this.chain.getHeight();
            int spread = (int) (progress * 30);
            int alpha = (int) (255 * (1.0F - progress));
            int saved = canvas.getCanvas().save();
            // Each half is clipped to its own side of the point, and both slide outward and down
            // by up to 30 pixels as alpha falls from 255; at progress 0.5 the spread is 15 and
            // alpha is 127.
            canvas.clipRect(x - half - spread, y - height / 2 + spread, half, height);
            canvas.drawImageWithAlpha(this.chain, x - spread, y + spread, alpha);
            canvas.getCanvas().restoreToCount(saved);
            saved = canvas.getCanvas().save();
            canvas.clipRect(x + spread, y - height / 2 + spread, half + 1, height);
            canvas.drawImageWithAlpha(this.chain, x + spread, y + spread, alpha);
            canvas.getCanvas().restoreToCount(saved);
        }
    }
}
