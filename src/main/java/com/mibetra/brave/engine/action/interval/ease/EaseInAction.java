package com.mibetra.brave.engine.action.interval.ease;

import com.mibetra.brave.engine.action.interval.IntervalAction;
import com.mibetra.brave.engine.node.Node;

/**
 * Runs its action with the same duration, starting slowly and speeding up (quadratic ease-in).
 */
public class EaseInAction extends IntervalAction {
    private final IntervalAction inner;

    public EaseInAction(IntervalAction inner) {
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
        this.inner.update(t * t);
    }
}
