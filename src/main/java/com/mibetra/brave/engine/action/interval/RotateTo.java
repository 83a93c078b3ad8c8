package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.node.Node;

/**
 * Turns its node from its rotation at the start to the given angle in degrees.
 */
public class RotateTo extends IntervalAction {
    private final float end;
    private float start;

    public RotateTo(float duration, float angle) {
        super(duration);
        this.end = angle;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.start = target.getRotation();
    }

    @Override
    public void update(float t) {
        this.target.setRotation(this.start + (this.end - this.start) * t);
    }
}
