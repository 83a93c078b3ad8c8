package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A banner picture (a drawable) that pops up centred on a point given in the coordinates its
 * bounds are in: it grows past its size and settles (UiAssets.popScaleX/Y, a step a frame), drawn
 * only inside its bounds.
 */
public class BannerWidget extends Widget {
    private final int pointX;
    private final int pointY;
    private final BitmapImage banner;
    private int step;

    public BannerWidget(String imageName, int x, int y) {
        super(imageName);
        this.banner = UiAssets.loadDrawable(imageName);
        this.pointX = x;
        this.pointY = y;
    }

    public void restart() {
        this.step = 0;
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.banner == null) {
            return;
        }
        int last = UiAssets.popScaleX.length - 1;
        float scaleX = UiAssets.popScaleX[Math.min(this.step, last)];
        float scaleY = UiAssets.popScaleY[Math.min(this.step, last)];
        if (this.step < last) {
            this.step++;
        }
        int width = (int) (this.banner.getWidth() * scaleX);
        int height = (int) (this.banner.getHeight() * scaleY);
        if (width <= 0 || height <= 0) {
            return;
        }
        int saved = canvas.getCanvas().save();
        canvas.clipRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        canvas.drawImageSized(this.banner, this.getX() - this.getBounds().x + this.pointX,
                this.getY() - this.getBounds().y + this.pointY, width, height, HCENTER | VCENTER);
        canvas.getCanvas().restoreToCount(saved);
    }
}
