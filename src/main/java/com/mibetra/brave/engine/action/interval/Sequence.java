package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.node.Node;

/**
 * Runs its actions one after another; it lasts the sum of their durations. An instant action
 * fires when the sequence reaches it.
 */
public class Sequence extends IntervalAction {
    private final Action[] actions;
    private int current;
    private boolean currentStarted;
    private float currentStart;

    public Sequence(Action... actions) {
        super(totalDuration(actions));
        this.actions = actions;
    }

    private static float totalDuration(Action[] actions) {
        float total = 0.0F;
        for (Action action : actions) {
            total += action.getDuration();
        }
        return total;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        this.current = 0;
        this.currentStarted = false;
        this.currentStart = 0.0F;
    }

    @Override
    public void update(float t) {
        float time = t * this.duration;
        while (this.current < this.actions.length) {
            Action part = this.actions[this.current];
            if (!this.currentStarted) {
                part.startWithTarget(this.target);
                this.currentStarted = true;
            }
            float length = part.getDuration();
            float end = this.currentStart + length;
            boolean finished = t >= 1.0F || time >= end;
            part.update(finished || length <= 0.0F ? 1.0F : (time - this.currentStart) / length);
            // A callback may have stopped this sequence; then nothing after it runs.
            if (this.ready || !finished) {
                return;
            }
            this.current++;
            this.currentStarted = false;
            this.currentStart = end;
        }
    }
}
