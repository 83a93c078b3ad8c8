package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.action.Action;

/**
 * An action that lasts a fixed number of seconds.
 */
public abstract class IntervalAction extends Action {
    protected final float duration;

    protected IntervalAction(float duration) {
        this.duration = duration;
    }

    @Override
    public float getDuration() {
        return this.duration;
    }
}
