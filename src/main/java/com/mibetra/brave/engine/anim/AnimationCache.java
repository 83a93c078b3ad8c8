package com.mibetra.brave.engine.anim;

import com.mibetra.brave.engine.action.Action;
import com.mibetra.brave.engine.manager.ActionManager;

/**
 * Frees frame animations that a screen no longer plays.
 */
public final class AnimationCache {
    private static AnimationCache instance;

    private AnimationCache() {
    }

    public static synchronized AnimationCache getInstance() {
        if (instance == null) {
            instance = new AnimationCache();
        }
        return instance;
    }

    /** Stops the animation; null is ignored. */
    public void release(Action animation) {
        ActionManager.getInstance().removeAction(animation);
    }
}
