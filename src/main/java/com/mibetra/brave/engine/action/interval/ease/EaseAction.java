package com.mibetra.brave.engine.action.interval.ease;

import com.mibetra.brave.engine.action.interval.IntervalAction;
import com.mibetra.brave.engine.node.Node;

/**
 * Runs its action with the same duration, starting slowly, speeding up and slowing down at the
 * end (quadratic ease-in-out).
 */
public class EaseAction extends IntervalAction {
    private final IntervalAction inner;

    public EaseAction(IntervalAction inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.inner.startWithTarget(target);
    }

    @Override
    public void update(float t) {
        this.inner.update(t < 0.5F ? 2.0F * t * t : 1.0F - 2.0F * (1.0F - t) * (1.0F - t));
    }
}
