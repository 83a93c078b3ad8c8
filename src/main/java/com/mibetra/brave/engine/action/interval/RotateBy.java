/*
 * Turns relative to the rotation read at start, setting start plus a fraction of the angle.
 */
package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.node.Node;

/**
 * Turns its node by an angle in degrees; positive turns clockwise.
 */
public class RotateBy extends IntervalAction {
    private final float angle;
    private float start;

    public RotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        // Read on every start, so a rerun turns again from there: 90 from 30 ends at 120.
        this.start = target.getRotation();
    }

    @Override
    public void update(float t) {
        this.target.setRotation(this.start + this.angle * t);
    }
}
