package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.node.Node;

/**
 * Runs its action again each time it ends, carrying the time left over into the next cycle. It is
 * never done unless it is stopped.
 */
public class RepeatForever extends Action {
    private final Action inner;
    private float cycleTime;

    public RepeatForever(Action inner) {
        this.inner = inner;
    }

    @Override
    public float getDuration() {
        return Float.POSITIVE_INFINITY;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.inner.startWithTarget(target);
        this.cycleTime = 0.0F;
    }

    @Override
    public void step(float dt) {
        float length = this.inner.getDuration();
        if (length <= 0.0F) {
            // A zero-length action runs once per step.
            this.inner.update(1.0F);
            this.inner.startWithTarget(this.target);
            return;
        }
        this.cycleTime += dt;
        while (this.cycleTime >= length) {
            this.inner.update(1.0F);
            if (this.ready) {
                return;
            }
            this.cycleTime -= length;
            this.inner.startWithTarget(this.target);
        }
        this.inner.update(this.cycleTime / length);
    }

    @Override
    public void update(float t) {
        this.inner.update(t);
    }
}
