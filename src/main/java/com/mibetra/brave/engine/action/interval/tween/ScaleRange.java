package com.mibetra.brave.engine.action.interval.tween;

import com.mibetra.brave.engine.action.interval.IntervalAction;

/**
 * Scales its node from one scale to another over a fixed DURATION: it first sets the start
 * scale, whatever the node's scale was.
 */
public class ScaleRange extends IntervalAction {
    /** Seconds a ScaleRange takes. */
    public static final float DURATION = 0.2F;
    private final float from;
    private final float to;

    public ScaleRange(float from, float to) {
        super(DURATION);
        this.from = from;
        this.to = to;
    }

    @Override
    public void update(float t) {
        this.target.setScale(this.from + (this.to - this.from) * t);
    }
}
