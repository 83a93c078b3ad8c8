package com.mibetra.brave.ui.dragonball;

import android.graphics.Point;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A star that pops up at one point and flies to another: two stages, the pop (then event 5) and
 * the flight (then event 17).
 */
public class StarWidget extends EffectSprite {
    private final Point from;
    private final Point to;
    private final BitmapImage star;

    public StarWidget(String imageName, Point from, Point to) {
        super(imageName, new long[]{300L, 500L});
        this.from = from;
        this.to = to;
        this.star = UiAssets.loadDrawable(imageName + "_yellow");
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.stage < 0 || this.star == null) {
            return;
        }
        float progress = this.getStageProgress();
        int x;
        int y;
        float scale;
        if (this.stage == 0) {
            x = this.from.x;
            y = this.from.y;
            scale = progress < 0.7F ? progress / 0.7F * 1.5F : 1.5F - (progress - 0.7F) / 0.3F * 0.5F;
        } else {
            x = this.from.x + (int) ((this.to.x - this.from.x) * progress);
            // The star rises in an arc on its way.
            y = this.from.y + (int) ((this.to.y - this.from.y) * progress - Math.sin(progress * Math.PI) * 40);
            scale = 1.0F;
        }
        int width = (int) (this.star.getWidth() * scale);
        int height = (int) (this.star.getHeight() * scale);
        if (width > 0 && height > 0) {
            canvas.drawImageSized(this.star, this.originX() + x, this.originY() + y, width, height, HCENTER | VCENTER);
        }
    }
}
