package com.mibetra.brave.engine.action.interval;

import android.graphics.PointF;

import com.mibetra.brave.engine.node.Node;

/**
 * Moves its node by a distance. Each step adds only the part of the distance for the time that
 * passed, so the node may also be placed with setPosition while the move runs.
 */
public class MoveBy extends IntervalAction {
    private final PointF delta;
    private float lastT;

    public MoveBy(float duration, PointF delta) {
        super(duration);
        this.delta = new PointF(delta.x, delta.y);
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.lastT = 0.0F;
    }

    @Override
    public void update(float t) {
        PointF position = this.target.getPosition();
        float part = t - this.lastT;
        this.target.setPosition(position.x + this.delta.x * part, position.y + this.delta.y * part);
        this.lastT = t;
    }

    /** The same move in the opposite direction. */
    public MoveBy reverse() {
        return new MoveBy(this.duration, new PointF(-this.delta.x, -this.delta.y));
    }
}
