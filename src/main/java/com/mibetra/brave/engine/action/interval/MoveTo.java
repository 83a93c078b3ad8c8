package com.mibetra.brave.engine.action.interval;

import android.graphics.PointF;

import com.mibetra.brave.engine.node.Node;

/**
 * Moves its node in a straight line from where it is at the start to a given position.
 */
public class MoveTo extends IntervalAction {
    private final PointF end;
    private PointF start;

    public MoveTo(float duration, PointF position) {
        super(duration);
        this.end = new PointF(position.x, position.y);
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.start = target.getPosition();
    }

    @Override
    public void update(float t) {
        this.target.setPosition(this.start.x + (this.end.x - this.start.x) * t,
                this.start.y + (this.end.y - this.start.y) * t);
    }
}
