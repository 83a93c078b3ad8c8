package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import com.mibetra.brave.engine.geom.Rect2;

/**
 * The countdown bar of the camp screen, which draws it itself: the background picture centred
 * on (x, y), then the bar picture centred there too, clipped to clipRect, the part setProgress
 * (0 to 1) leaves of it from the left.
 */
public class TimerBar extends ProgressBar {
    /** The centre of the bar on the camp screen. */
    public int x = 240;
    public int y = 510;
    /** The part of the bar picture to draw, in screen coordinates. */
    public final Rect2 clipRect = new Rect2();

    public TimerBar(BitmapImage barImage, BitmapImage backgroundImage) {
        super("", FLAG_DEFAULT, backgroundImage, barImage, 0.0);
        this.setBounds(new Rect2(this.x - backgroundImage.getWidth() / 2, this.y - backgroundImage.getHeight() / 2,
                backgroundImage.getWidth(), backgroundImage.getHeight()));
        this.padding = (backgroundImage.getWidth() - barImage.getWidth()) / 2;
        this.setProgress(0.0F);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        int width = this.barImage.getWidth();
        this.clipRect.x = this.x - width / 2;
        this.clipRect.y = this.y - this.barImage.getHeight() / 2;
        this.clipRect.width = (int) (width * this.getFraction());
        this.clipRect.height = this.barImage.getHeight();
    }
}
