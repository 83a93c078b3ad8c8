package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.node.Node;

/**
 * Scales its node from its scale at the start to the given horizontal and vertical scale.
 */
public class ScaleTo extends IntervalAction {
    private final float endX;
    private final float endY;
    private float startX;
    private float startY;

    public ScaleTo(float duration, float scaleX, float scaleY) {
        super(duration);
        this.endX = scaleX;
        this.endY = scaleY;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.startX = target.getScaleX();
        this.startY = target.getScaleY();
    }

    @Override
    public void update(float t) {
        this.target.setScale(this.startX + (this.endX - this.startX) * t, this.startY + (this.endY - this.startY) * t);
    }
}
