package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;

/**
 * A frame animation at a point: the drawables name0, name1 ... name(count - 1), each shown for
 * frameTime milliseconds, centred on (x, y). It plays from its creation; reset starts it over, play
 * moves it and starts it over. Without looping it stops after its last frame and draws nothing
 * more until it is started again.
 */
public class EffectAnim {
    public BitmapImage[] frames;
    public boolean looping;
    protected int x;
    protected int y;
    protected final long frameTime;
    protected boolean playing;
    private long startTime;
    private int frame;

    public EffectAnim(String name, int count, int x, int y, long frameTime) {
        this.frames = new BitmapImage[count];
        for (int index = 0; index < count; ++index) {
            this.frames[index] = UiAssets.loadDrawable(name + index);
        }
        this.x = x;
        this.y = y;
        this.frameTime = Math.max(1L, frameTime);
        this.playing = true;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Moves the animation to the point and plays it from its first frame.
     */
    public void play(int x, int y, boolean looping) {
        this.x = x;
        this.y = y;
        this.looping = looping;
        this.playing = true;
        this.reset();
    }

    /**
     * Back to the first frame.
     */
    public void reset() {
        this.startTime = System.currentTimeMillis();
        this.frame = 0;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * Picks the frame for the time played.
     */
    public void update() {
        if (!this.playing || this.frames.length == 0) {
            return;
        }
        int index = (int) ((System.currentTimeMillis() - this.startTime) / this.frameTime);
        if (index >= this.frames.length) {
            if (this.looping) {
                index %= this.frames.length;
            } else {
                this.playing = false;
                return;
            }
        }
        this.frame = index;
    }

    public void draw(Canvas2 canvas) {
        this.update();
        if (this.playing && this.frames.length > 0 && this.frames[this.frame] != null) {
            canvas.drawImage(this.frames[this.frame], this.x, this.y, Widget.HCENTER | Widget.VCENTER);
        }
    }
}
