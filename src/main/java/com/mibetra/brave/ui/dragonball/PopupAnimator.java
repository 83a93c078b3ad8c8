package com.mibetra.brave.ui.dragonball;

import app.graphics.Canvas2;

/**
 * A step of a PopupSequence that its owner draws: when it starts, the listener gets event 5 to
 * begin the animation, and from then on each draw of the step is handed to the callback. The owner
 * ends the animation by making the sequence stop taking touches (FLAG_NO_TOUCH); the step then
 * draws nothing more. Event 6 ends it like any step.
 */
public class PopupAnimator extends EffectSprite {
    private final RenderCallback callback;

    public PopupAnimator(RenderCallback callback) {
        super("", new long[]{0L});
        this.callback = callback;
    }

    @Override
    public void start() {
        if (this.stage < 0 && !this.isFinished()) {
            super.start();
            this.handleTouch(5, new TouchEvent(this.getX(), this.getY(), this));
        }
    }

    /**
     * The animation lasts as long as the owner draws it: the step keeps playing.
     */
    @Override
    public void update() {
    }

    private boolean isDrawing() {
        return this.isPlaying() && (this.getParent() == null || !this.getParent().hasFlag(FLAG_NO_TOUCH));
    }

    @Override
    public void paint(Canvas2 canvas) {
        super.paint(canvas);
        if (this.isDrawing()) {
            this.callback.draw(canvas);
        }
    }
}
