package com.mibetra.brave.ui.dragonball;

/**
 * An effect whose stages are the phases of an animation; the listener moves it on with advance
 * when a phase ends (event 5).
 */
public class AnimationWidget extends EffectSprite {

    public AnimationWidget(String name, long[] phaseTimes) {
        super(name, phaseTimes);
    }

    public void advance() {
        this.playNext();
    }

    public int getPhase() {
        return this.stage;
    }
}
