/*
 * Forwards to two singletons: nodes go on and off the Director's root node, and release removes an
 * action from the ActionManager, marking it stopped.
 */
package com.mibetra.brave.engine.effect;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.director.Director;
import com.mibetra.brave.engine.manager.ActionManager;
import com.mibetra.brave.engine.node.Node;

/**
 * Shows effect nodes over every scene, through the Director, and stops their actions.
 */
public final class EffectManager {
    private static EffectManager instance;

    private EffectManager() {
    }

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    public void add(Node node) {
        Director.getInstance().addChild(node);
    }

    public void remove(Node node) {
        // Only detaches; the node's actions keep running, since detached nodes still step, until
        // release stops them.
        Director.getInstance().removeChild(node);
    }

    public void release(Action action) {
        ActionManager.getInstance().removeAction(action);
    }
}
