package com.mibetra.brave.engine.action.interval;

import android.graphics.PointF;

import com.mibetra.brave.engine.node.Node;

/**
 * Moves its node by a distance in one or more parabolic hops. The height is the peak offset of
 * each hop; a negative height hops upwards on the y-down screen. Like MoveBy it moves by
 * increments.
 */
public class JumpBy extends IntervalAction {
    private final PointF delta;
    private final float height;
    private final int jumps;
    private float lastX;
    private float lastY;

    public JumpBy(float duration, PointF delta, float height, int jumps) {
        super(duration);
        this.delta = new PointF(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.lastX = 0.0F;
        this.lastY = 0.0F;
    }

    @Override
    public void update(float t) {
        float hop = (t * this.jumps) % 1.0F;
        float offsetX = this.delta.x * t;
        float offsetY = this.delta.y * t + this.height * 4.0F * hop * (1.0F - hop);
        PointF position = this.target.getPosition();
        this.target.setPosition(position.x + offsetX - this.lastX, position.y + offsetY - this.lastY);
        this.lastX = offsetX;
        this.lastY = offsetY;
    }
}
