package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.node.Node;

/**
 * Changes its node's alpha from its value at the start to the given one (0 to 255).
 */
public class FadeTo extends IntervalAction {
    private final int end;
    private int start;

    public FadeTo(float duration, int alpha) {
        super(duration);
        this.end = alpha;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.start = target.getAlpha();
    }

    @Override
    public void update(float t) {
        this.target.setAlpha(Math.round(this.start + (this.end - this.start) * t));
    }
}
