package com.mibetra.brave.engine.action.instant;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.node.Node;

/**
 * An action of no duration: it does its work once, on its first step.
 */
public abstract class InstantAction extends Action {
    private boolean fired;

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.fired = false;
    }

    @Override
    public void update(float t) {
        if (!this.fired) {
            this.fired = true;
            this.perform();
        }
    }

    protected abstract void perform();
}
