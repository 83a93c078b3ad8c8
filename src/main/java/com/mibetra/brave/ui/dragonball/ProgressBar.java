package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A bar filled to a fraction: the background picture stretched to the bounds, then the bar
 * picture over it, inset by padding at the left and right, centred in height at its own height
 * and cut at the fraction (progress, 0 to 1) of its width. Without a bar picture the bar is filled
 * in barColor over the whole height.
 */
public class ProgressBar extends Widget {
    /** The filled fraction, 0 to 1. */
    public double progress;
    /** Space between the bounds and the bar at the left and at the right. */
    public int padding;
    public BitmapImage backgroundImage;
    public BitmapImage barImage;
    protected int barColor = 0x00C000;

    public ProgressBar(String name, int flags, BitmapImage backgroundImage, BitmapImage barImage, double progress) {
        super(name, null, flags);
        this.backgroundImage = backgroundImage;
        this.barImage = barImage;
        this.progress = progress;
    }

    public double getProgress() {
        return this.progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * The fraction kept within 0 and 1.
     */
    protected double getFraction() {
        return Math.max(0.0, Math.min(1.0, this.progress));
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        if (this.backgroundImage != null) {
            canvas.drawImageSized(this.backgroundImage, x, y, width, height, TOP | LEFT);
        }
        int barX = x + this.padding;
        int barWidth = width - 2 * this.padding;
        int barHeight = this.barImage != null ? Math.min(this.barImage.getHeight(), height) : height;
        int barY = y + (height - barHeight) / 2;
        int filled = (int) (barWidth * this.getFraction());
        if (filled <= 0 || barHeight <= 0) {
            return;
        }
        if (this.barImage != null) {
            int saved = canvas.getCanvas().save();
            canvas.clipRect(barX, barY, filled, barHeight);
            canvas.drawImageSized(this.barImage, barX, barY, barWidth, barHeight, TOP | LEFT);
            canvas.getCanvas().restoreToCount(saved);
        } else {
            canvas.setColor(this.barColor);
            canvas.fillRect(barX, barY, filled, barHeight);
        }
    }
}
