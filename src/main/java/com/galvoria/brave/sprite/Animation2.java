package com.galvoria.brave.sprite;

import android.graphics.Paint;
import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import com.studio.motionwelder.MSimpleAnimationPlayer;

/**
 * One playing animation of an {@link AnimData}: which animation, the step it is at, where it is
 * drawn and with what paint. Each update moves it one step on; a looping animation starts again
 * after its last step, any other one then ends ({@link #finished}) and is no longer drawn.
 */
public class Animation2 {
    /** The player the battle effects read: step count, key frame and the paint drawn with. */
    public Player player;
    public AnimData animData;
    /** The animation played. */
    public int animIndex;
    /** The step reached. */
    public int frame;
    /** The step reached, as {@link #frame}. */
    public int frameIndex;
    public boolean finished;
    /** The way the figure faces: 1 (left) draws the frames mirrored left to right. */
    private int direction;
    /** The head frame of the data drawn into a bitmap, or null when it has none. */
    public BitmapImage headImage;
    private int x;
    private int y;
    private boolean loop;
    /** The least time between two steps in ms; 0 moves on at every update. */
    private int stepMillis;
    private long lastStepTime;

    private Animation2(AnimData data, int anim, int x, int y, boolean loop, int stepMillis) {
        this.animData = data;
        this.animIndex = anim;
        this.x = x;
        this.y = y;
        this.loop = loop;
        this.stepMillis = stepMillis;
        this.player = new Player(this);
        this.headImage = data.renderFrame(data.headFrame);
    }

    /** Plays animation anim of the data at x, y. */
    public static Animation2 create(AnimData data, int anim, int x, int y, boolean loop) {
        return new Animation2(data, anim, x, y, loop, 0);
    }

    /**
     * Plays animation anim of the .ctn resource "/" + name + ".ctn" at x, y, at most one step
     * each stepMillis ms. When the resource cannot be loaded, nothing is drawn and a
     * non-looping animation ends at once.
     */
    public static Animation2 create(String name, int anim, int x, int y, boolean loop, int stepMillis) {
        AnimData data = AnimLoader.load("/" + name + ".ctn");
        return new Animation2(data != null ? data : new AnimData(), anim, x, y, loop, stepMillis);
    }

    /** Same as {@link #create(String, int, int, int, boolean, int)}. */
    public static Animation2 load(String name, int anim, int x, int y, boolean loop, int stepMillis) {
        return create(name, anim, x, y, loop, stepMillis);
    }

    private void setStep(int step) {
        this.frame = step;
        this.frameIndex = step;
    }

    /** One step on: 1 when a looping animation has gone round to its first step again. */
    private int step() {
        int length = this.animData.getAnimateLength(this.animIndex);
        if (this.frame + 1 < length) {
            this.setStep(this.frame + 1);
            return 0;
        }
        if (this.loop) {
            this.setStep(0);
            return 1;
        }
        this.finished = true;
        return -1;
    }

    /**
     * Moves one step on, when stepMillis has passed since the last step. Returns -1 once the
     * animation has ended, 1 when a looping one has just gone round, else 0.
     */
    public int update() {
        if (this.finished) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (this.stepMillis > 0 && now - this.lastStepTime < this.stepMillis) {
            return 0;
        }
        this.lastStepTime = now;
        return this.step();
    }

    /** Moves one step on, as {@link #update}. */
    public void play() {
        this.update();
    }

    /** Moves n steps on at once. */
    public void skipFrames(int n) {
        for (int i = 0; i < n && !this.finished; i++) {
            this.step();
        }
    }

    /** Plays the animation again from its first step. */
    public void restart() {
        this.setStep(0);
        this.finished = false;
    }

    public void reset() {
        this.restart();
    }

    /** Plays animation anim from its first step; it loops when loop is 1. */
    public void reset(int anim, int loop) {
        this.animIndex = anim;
        this.loop = loop == 1;
        this.restart();
    }

    /** Switches to animation action from its first step; the same animation goes on playing. */
    public void setAction(int action) {
        if (action != this.animIndex) {
            this.animIndex = action;
            this.restart();
        }
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** -1 once the animation has ended, else the step reached. */
    public int getState() {
        return this.finished ? -1 : this.frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The paint the frames are drawn with, as the player's paint. */
    public void setPaint(Paint paint) {
        this.player.paint = paint;
    }

    /** The width of the frame shown. */
    public int getWidth() {
        return this.animData.getWidth(this.animIndex, this.frame);
    }

    /** The height of the frame shown. */
    public int getHeight() {
        return this.animData.getHeight(this.animIndex, this.frame);
    }

    /** Draws the step reached with the animation's origin at x, y; nothing once it has ended. */
    public void draw(Canvas2 g, int x, int y) {
        if (this.finished) {
            return;
        }
        Paint old = g.getPaint();
        g.setPaint(this.player.paint);
        this.animData.drawStep(g, x, y, this.animIndex, this.frame, this.direction == 1);
        g.setPaint(old);
    }

    /** Draws at the animation's own position. */
    public void draw(Canvas2 g) {
        this.draw(g, this.x, this.y);
    }

    public void drawAt(Canvas2 g, int x, int y) {
        this.draw(g, x, y);
    }

    public void render(Canvas2 g) {
        this.draw(g);
    }

    /** Gives the data back to {@link AnimLoader}; the animation ends. */
    public void release() {
        AnimLoader.release(this.animData.name);
        this.finished = true;
    }

    /**
     * The player of an Animation2, in the MotionWelder player type whose paint the battle
     * effects change.
     */
    public static final class Player extends MSimpleAnimationPlayer {
        private final Animation2 owner;

        Player(Animation2 owner) {
            this.owner = owner;
            this.paint = new Paint();
        }

        /** The number of steps of the animation played. */
        public int getFrameCount() {
            return this.owner.animData.getAnimateLength(this.owner.animIndex);
        }

        /** The step reached less the key step: negative before the key frame, 0 on it. */
        public int keyFrameOffset() {
            return this.owner.frame - this.owner.animData.keyStep(this.owner.animIndex);
        }
    }
}
