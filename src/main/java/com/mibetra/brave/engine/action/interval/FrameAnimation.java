package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.sprite.SpriteFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of frames, each shown for its own number of seconds, for Animate to play. A null frame
 * shows nothing for its time.
 */
public class FrameAnimation {
    private final List<SpriteFactory> frames = new ArrayList<SpriteFactory>();
    private final List<Float> delays = new ArrayList<Float>();

    public FrameAnimation() {
    }

    public void addFrame(SpriteFactory frame, float delay) {
        this.frames.add(frame);
        this.delays.add(delay);
    }

    public int getFrameCount() {
        return this.frames.size();
    }

    public SpriteFactory getFrame(int index) {
        return this.frames.get(index);
    }

    /** The sum of the frame delays. */
    public float getDuration() {
        float total = 0.0F;
        for (Float delay : this.delays) {
            total += delay;
        }
        return total;
    }

    /** The index of the frame shown at the given time; at or past the end, the last frame. */
    public int indexAt(float time) {
        float end = 0.0F;
        for (int i = 0; i < this.delays.size(); i++) {
            end += this.delays.get(i);
            if (time < end) {
                return i;
            }
        }
        return this.delays.size() - 1;
    }
}
