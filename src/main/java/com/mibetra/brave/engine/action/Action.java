package com.mibetra.brave.engine.action;

import com.mibetra.brave.engine.node.Node;

/**
 * Something that changes a node over time. The ActionManager steps every running action once per
 * game tick; composite actions step their parts through update(t).
 */
public abstract class Action {
    /** Set once the action has finished or was stopped; setting it stops the action. */
    public boolean ready;
    protected Node target;
    /** Seconds run since the action was started. */
    protected float elapsed;

    public boolean isDone() {
        return this.ready;
    }

    public void stop() {
        this.ready = true;
    }

    public Node getTarget() {
        return this.target;
    }

    /** Length in seconds; 0 for an instant action. */
    public float getDuration() {
        return 0.0F;
    }

    /** Binds the action to its node and resets it, so that one instance can be run again. */
    public void startWithTarget(Node target) {
        this.target = target;
        this.ready = false;
        this.elapsed = 0.0F;
    }

    /**
     * Advances the action by dt seconds. A zero-length action ends on its first step.
     */
    public void step(float dt) {
        this.elapsed += dt;
        float duration = this.getDuration();
        float t = duration > 0.0F ? Math.min(1.0F, this.elapsed / duration) : 1.0F;
        this.update(t);
        if (t >= 1.0F) {
            this.ready = true;
        }
    }

    /** Applies the state at progress t, from 0 (start) to 1 (end). */
    public abstract void update(float t);
}
