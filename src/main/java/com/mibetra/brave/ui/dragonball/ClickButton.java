package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;

/**
 * A picture button that shows its pressed picture while held down.
 */
public class ClickButton extends Widget {
    public BitmapImage normalImage;
    public BitmapImage pressedImage;
    protected boolean pressed;
    protected int index;

    public ClickButton(BitmapImage normalImage, BitmapImage pressedImage) {
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;
    }

    /**
     * The pressed picture while held down (the normal one when there is none).
     */
    @Override
    public BitmapImage getImage() {
        return this.pressed && this.pressedImage != null ? this.pressedImage : this.normalImage;
    }

    /**
     * Back to the normal picture.
     */
    public void clear() {
        this.pressed = false;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (type == 32768 && this.isEnabled()) {
            this.pressed = true;
        } else if (type == 32769) {
            this.pressed = false;
        }
        return super.handleEvent(type, touch);
    }
}
