package com.mibetra.brave.ui.dragonball;

/**
 * An effect played in stages of fixed lengths, as one step of a PopupSequence. When a stage
 * ends, the listener gets event 5 and may call playNext; after the last stage it gets event 17 and
 * may call finish. What the listener leaves undone the effect does itself. Finishing, or event 6
 * sent to it, tells the listener (event 6) and takes the effect out of its panel.
 */
public class EffectSprite extends Widget {
    /** The length of each stage in milliseconds. */
    protected long[] stageTimes;
    /** The stage playing, -1 before start. */
    protected int stage = -1;
    protected long stageStart;
    private boolean finished;

    public EffectSprite(String name, long[] stageTimes) {
        super(name);
        this.stageTimes = stageTimes;
    }

    public void start() {
        if (this.stage < 0 && !this.finished) {
            this.stage = 0;
            this.stageStart = System.currentTimeMillis();
        }
    }

    public boolean isPlaying() {
        return this.stage >= 0 && !this.finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Moves on to the next stage; after the last one the effect finishes.
     */
    public void playNext() {
        if (this.finished) {
            return;
        }
        if (this.stage + 1 < this.stageTimes.length) {
            this.stage++;
            this.stageStart = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    public void finish() {
        if (!this.finished) {
            this.dispatchEvent(6, new TouchEvent(this.getX(), this.getY(), this));
        }
    }

    /**
     * How far the stage playing has come, 0 to 1.
     */
    protected float getStageProgress() {
        if (this.stage < 0) {
            return 0.0F;
        }
        long length = this.stageTimes[this.stage];
        return length <= 0 ? 1.0F : Math.min(1.0F, (System.currentTimeMillis() - this.stageStart) / (float) length);
    }

    /**
     * Ends the stage playing when its time is up.
     */
    @Override
    public void update() {
        if (!this.isPlaying() || this.getStageProgress() < 1.0F) {
            return;
        }
        int ended = this.stage;
        TouchEvent touch = new TouchEvent(this.getX(), this.getY(), this);
        if (ended + 1 < this.stageTimes.length) {
            this.handleTouch(5, touch);
            if (this.stage == ended && !this.finished) {
                this.playNext();
            }
        } else {
            this.handleTouch(17, touch);
            this.finish();
        }
    }

    /**
     * Event 6 ends the effect: the listener gets it, then the effect leaves its panel.
     */
    @Override
    public void dispatchEvent(int type, TouchEvent touch) {
        if (type == 6) {
            this.finished = true;
        }
        super.dispatchEvent(type, touch);
        if (type == 6 && this.getParent() != null) {
            this.getParent().remove(this);
        }
    }

    /**
     * The screen point of a point given in the coordinates of the effect's bounds' origin.
     */
    protected int originX() {
        return this.getX() - this.getBounds().x;
    }

    protected int originY() {
        return this.getY() - this.getBounds().y;
    }
}
