package com.mibetra.brave.engine.manager;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.node.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every started action. AppHolder calls update once per game tick; it is the engine's only
 * clock. Actions run whether or not their node is attached anywhere, and pause while their node
 * or one of its ancestors is not playing.
 */
public final class ActionManager {
    private static ActionManager instance;
    private final List<Action> actions = new ArrayList<Action>();

    private ActionManager() {
    }

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * Starts the action on the node from its beginning. An action that is already running is
     * restarted, on the new node.
     */
    public void addAction(Action action, Node target) {
        synchronized (this.actions) {
            this.actions.remove(action);
            action.startWithTarget(target);
            this.actions.add(action);
        }
    }

    /** Stops the action, so that it never runs again unless restarted; null is ignored. */
    public void removeAction(Action action) {
        if (action == null) {
            return;
        }
        synchronized (this.actions) {
            action.stop();
            this.actions.remove(action);
        }
    }

    /** Stops every action that runs on the node. */
    public void removeAllActionsFromTarget(Node target) {
        synchronized (this.actions) {
            for (Action action : this.actions.toArray(new Action[0])) {
                if (action.getTarget() == target) {
                    this.removeAction(action);
                }
            }
        }
    }

    /**
     * Advances every running action by dt seconds. It works on a copy of the list, so the
     * actions' callbacks may start and stop actions and detach nodes.
     */
    public void update(float dt) {
        Action[] running;
        synchronized (this.actions) {
            running = this.actions.toArray(new Action[0]);
        }
        for (Action action : running) {
            if (!action.isDone() && action.getTarget().isRunning()) {
                action.step(dt);
            }
            if (action.isDone()) {
                synchronized (this.actions) {
                    this.actions.remove(action);
                }
            }
        }
    }
}
