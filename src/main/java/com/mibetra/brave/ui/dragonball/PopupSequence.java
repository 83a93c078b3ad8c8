package com.mibetra.brave.ui.dragonball;

/**
 * Effects played one after the other over a popup. add puts a step (an EffectSprite such as a
 * ChainWidget, a StarWidget or a PopupAnimator) at the end; start plays the first, and each step
 * that ends leaves the panel so the next one starts. Setting the state to STATE_COMPLETED moves on
 * at once. The steps take no touches: while they play, a touch goes to the sequence, whose
 * listener may close them all.
 */
public class PopupSequence extends PopupPanel {
    private boolean started;

    public PopupSequence() {
        this.setModal(true);
    }

    public void add(EffectSprite step) {
        step.addFlag(FLAG_NO_TOUCH);
        this.addChild(step);
    }

    /**
     * Plays the first step; a sequence already started goes on as it is.
     */
    public boolean start() {
        if (!this.started) {
            this.started = true;
            this.startNext();
        }
        return this.started;
    }

    /**
     * Whether it was started and has steps left.
     */
    public boolean isPlaying() {
        return this.started && this.getCurrentStep() != null;
    }

    /**
     * It takes the touches only while its steps play, so that the popup's buttons under it work
     * once they are done.
     */
    @Override
    public boolean isModal() {
        return this.isPlaying();
    }

    /**
     * The first step that has not ended.
     */
    protected EffectSprite getCurrentStep() {
        for (int index = 0; index < this.children.size(); ++index) {
            Object child = this.children.elementAt(index);
            if (child instanceof EffectSprite && !((EffectSprite) child).isFinished()) {
                return (EffectSprite) child;
            }
        }
        return null;
    }

    private void startNext() {
        EffectSprite step = this.getCurrentStep();
        if (step != null) {
            step.start();
        }
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == STATE_COMPLETED && this.started) {
            this.state = STATE_DEFAULT;
            this.startNext();
        }
    }

    @Override
    public void update() {
        super.update();
        if (this.started) {
            this.startNext();
        }
    }
}
