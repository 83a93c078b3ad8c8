/*
 * Only time passes; the action ends once elapsed reaches its duration.
 */
package com.mibetra.brave.engine.action.interval;

/**
 * Waits; it changes nothing.
 */
public class DelayTime extends IntervalAction {
    public DelayTime(float duration) {
        super(duration);
    }

    @Override
    public void update(float t) {
    }
}
