package com.mibetra.brave.ui.widget;

import com.mibetra.brave.ui.dragonball.EffectAnim;

/**
 * An EffectAnim that waits for play before it shows.
 */
public class AnimEffect extends EffectAnim {

    public AnimEffect(String name, int count, int x, int y, long frameTime) {
        super(name, count, x, y, frameTime);
        this.playing = false;
    }
}
