/*
 * Starts all its actions together and gives each a progress measured against its own duration, so
 * shorter ones finish early and are then skipped.
 */
package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.node.Node;

/**
 * Runs its actions at the same time; it lasts as long as the longest of them.
 */
public class Spawn extends IntervalAction {
    private final Action[] actions;
    /**
     * One flag per action, set once it has had its final update, so it gets no more.
     */
    private final boolean[] finished;

    public Spawn(Action... actions) {
        super(longestDuration(actions));
        this.actions = actions;
        this.finished = new boolean[actions.length];
    }

    private static float longestDuration(Action[] actions) {
        float longest = 0.0F;
        for (Action action : actions) {
            longest = Math.max(longest, action.getDuration());
        }
        return longest;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        for (int i = 0; i < this.actions.length; i++) {
            this.actions[i].startWithTarget(target);
            this.finished[i] = false;
        }
    }

    @Override
    public void update(float t) {
        float time = t * this.duration;
        for (int i = 0; i < this.actions.length; i++) {
            if (this.finished[i]) {
                continue;
            }
            float length = this.actions[i].getDuration();
            // With a Spawn of 2 s at t 0.25, time is 0.5 s: a 1 s part gets 0.5 and ends at t 0.5.
            boolean end = t >= 1.0F || time >= length;
            this.actions[i].update(end || length <= 0.0F ? 1.0F : time / length);
            this.finished[i] = end;
            // If a part stopped this Spawn, the remaining parts are not updated.
            if (this.ready) {
                return;
            }
        }
    }
}
