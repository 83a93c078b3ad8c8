package com.mibetra.brave.engine.sprite;

import android.graphics.Point;
import android.graphics.PointF;

import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.engine.node.ClickListener;

/**
 * A sprite button with a normal and a selected image. It takes the UI toolkit's event codes: 3
 * clicks it, 32768 shows the selected image and 32769 the normal one.
 */
public class MenuItemSprite extends AnimSprite {
    private SpriteFactory normalImage;
    private SpriteFactory selectedImage;
    private boolean selected;
    private ClickListener listener;

    public MenuItemSprite(SpriteFactory normalImage, SpriteFactory selectedImage) {
        this.normalImage = normalImage;
        this.selectedImage = selectedImage;
        this.setDisplayFrame(normalImage);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /** The box the button covers on the screen, with the position, scale and anchor of it and of its parents. */
    public Rect2 getBounds() {
        Point size = this.getSize();
        PointF[] corners = {this.convertToWorld(0.0F, 0.0F), this.convertToWorld(size.x, 0.0F),
                this.convertToWorld(0.0F, size.y), this.convertToWorld(size.x, size.y)};
        float left = corners[0].x;
        float top = corners[0].y;
        float right = left;
        float bottom = top;
        for (PointF corner : corners) {
            left = Math.min(left, corner.x);
            top = Math.min(top, corner.y);
            right = Math.max(right, corner.x);
            bottom = Math.max(bottom, corner.y);
        }
        return new Rect2((int) left, (int) top, (int) (right - left), (int) (bottom - top));
    }

    public void handleEvent(int type) {
        switch (type) {
            case 3:
                if (this.listener != null) {
                    this.listener.onClick();
                }
                break;
            case 32768:
                this.select(true);
                break;
            case 32769:
                this.select(false);
                break;
            default:
                break;
        }
    }

    public void dispatchEvent(int type) {
        this.handleEvent(type);
    }

    /** Sets the normal image. */
    public void setSound(SpriteFactory image) {
        this.normalImage = image;
    }

    /** Sets the selected image. */
    public void setAltSound(SpriteFactory image) {
        this.selectedImage = image;
    }

    /** Whether the selected image is the one shown. */
    public boolean getVolume() {
        return this.selected;
    }

    /** Shows the selected image when true, the normal one otherwise. */
    public void applyVolume(boolean selected) {
        this.select(selected);
    }

    @Override
    public void reset() {
        this.select(this.selected);
    }

    private void select(boolean selected) {
        this.selected = selected;
        this.setDisplayFrame(selected ? this.selectedImage : this.normalImage);
    }
}
