package com.mibetra.brave.engine.action.interval;

import com.mibetra.brave.engine.sprite.AnimSprite;

/**
 * Plays a FrameAnimation on a sprite; it lasts the sum of the frame delays and ends on the last
 * frame. The sprite's speed scales how fast the frames advance: past the end they start over
 * when the sprite loops, and stay on the last frame when it does not.
 */
public class Animate extends IntervalAction {
    private final FrameAnimation animation;

    public Animate(FrameAnimation animation) {
        super(animation.getDuration());
        this.animation = animation;
    }

    @Override
    public void update(float t) {
        if (!(this.target instanceof AnimSprite) || this.animation.getFrameCount() == 0) {
            return;
        }
        AnimSprite sprite = (AnimSprite) this.target;
        float time = t * this.duration * sprite.getSpeed();
        if (t < 1.0F && time >= this.duration && sprite.isLoop() && this.duration > 0.0F) {
            time %= this.duration;
        }
        int index = t >= 1.0F ? this.animation.getFrameCount() - 1 : this.animation.indexAt(time);
        sprite.setDisplayFrame(this.animation.getFrame(index));
    }
}
