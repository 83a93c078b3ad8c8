package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;

/**
 * A picture button that scenes also drive themselves: they set pressed, visible, enabled and
 * disabled, test contains and call draw. It shows its pressed picture while pressed and its
 * disabled picture while disabled, locked or not enabled, with a label (and a second line) over
 * it.
 */
public class ImageButton extends Widget {
    public BitmapImage pressedImage;
    public BitmapImage disabledImage;
    public boolean pressed;
    public boolean disabled;
    /** False draws the disabled picture, like disabled. */
    public boolean unlocked = true;
    /** 2 mirrors the pictures left to right. */
    public int flipMode;
    /** Whether setScale may change the size. */
    public boolean scalable;
    public String label;
    public String subLabel;
    public GraphicsState labelFont;
    /** The font of the label when labelFont is not set. */
    public GraphicsState style;
    private float scale = 1.0F;

    public ImageButton(BitmapImage image, BitmapImage pressedImage) {
        this(image, pressedImage, null, 0, 0, TOP | LEFT);
    }

    /**
     * A picture at x, its y set later through its bounds.
     */
    public ImageButton(BitmapImage image, int x) {
        this(image, null, null, x, 0, TOP | LEFT);
    }

    public ImageButton(BitmapImage image, BitmapImage pressedImage, BitmapImage disabledImage, int x, int y) {
        this(image, pressedImage, disabledImage, x, y, TOP | LEFT);
    }

    /**
     * The button at (x, y), placed by a J2ME anchor around its picture.
     */
    public ImageButton(BitmapImage image, BitmapImage pressedImage, BitmapImage disabledImage, int x, int y,
                       int anchor) {
        this.image = image;
        this.pressedImage = pressedImage;
        this.disabledImage = disabledImage;
        int width = image != null ? image.getWidth() : 0;
        int height = image != null ? image.getHeight() : 0;
        this.bounds.x = (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
        this.bounds.y = (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
        this.bounds.width = width;
        this.bounds.height = height;
    }

    /**
     * Scales the button around its centre, when scalable.
     */
    public void setScale(float scale) {
        if (this.scalable) {
            this.scale = scale;
        }
    }

    @Override
    public BitmapImage getImage() {
        if ((this.disabled || !this.unlocked || !this.isEnabled()) && this.disabledImage != null) {
            return this.disabledImage;
        }
        return this.pressed && this.pressedImage != null ? this.pressedImage : this.image;
    }

    @Override
    public boolean contains(int x, int y) {
        return this.isVisible() && super.contains(x, y);
    }

    @Override
    public void paint(Canvas2 canvas) {
        BitmapImage picture = this.getImage();
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();
        if (picture != null) {
            if (this.flipMode == 2) {
                this.addFlag(FLIP_X);
            } else {
                this.clearFlag(FLIP_X);
            }
            this.scaleX = this.scale;
            this.scaleY = this.scale;
            this.paintImage(canvas, picture, x, y, width, height);
        }
        GraphicsState font = this.labelFont != null ? this.labelFont : this.style != null ? this.style : this.getFont();
        if (this.label != null && this.label.length() > 0) {
            canvas.setFont(font);
            int labelY = y + height / 2;
            if (this.subLabel != null && this.subLabel.length() > 0) {
                labelY -= font.getHeight() / 2;
            }
            canvas.drawString(this.label, x + width / 2, labelY, HCENTER | VCENTER, opaque(this.textColor),
                    opaque(this.outlineColor), font.size);
        }
        if (this.subLabel != null && this.subLabel.length() > 0) {
            canvas.setFont(font);
            canvas.drawString(this.subLabel, x + width / 2, y + height / 2 + font.getHeight() / 2, HCENTER | VCENTER,
                    opaque(this.textColor), opaque(this.outlineColor), font.size);
        }
    }

    /**
     * As a panel's widget it shows the pressed picture while held down.
     */
    @Override
    public boolean handleEvent(int type, TouchEvent touch) {
        if (type == 32768 && this.isEnabled()) {
            this.pressed = true;
        } else if (type == 32769) {
            this.pressed = false;
        }
        return super.handleEvent(type, touch);
    }

    /**
     * Frees the pictures.
     */
    public void release() {
        UiAssets.release(this.image);
        UiAssets.release(this.pressedImage);
        UiAssets.release(this.disabledImage);
        this.image = null;
        this.pressedImage = null;
        this.disabledImage = null;
    }
}
