package com.mibetra.brave.ui.dragonball;

import android.graphics.Bitmap;

import app.graphics.BitmapImage;
import app.graphics.NineSliceImage;

/**
 * A frame picture that is stretched to any size as a nine-slice image: its corners keep their
 * size, its edges and middle stretch.
 */
public class Skin {
    private final BitmapImage source;

    public Skin(BitmapImage source) {
        this.source = source;
    }

    /**
     * The source picture, for building a NineSliceImage.
     */
    public Bitmap getImage() {
        return this.source.getBitmap();
    }

    public Bitmap getBitmap() {
        return this.source.getBitmap();
    }

    public int getWidth() {
        return this.source.getWidth();
    }

    public int getHeight() {
        return this.source.getHeight();
    }

    /**
     * The frame at width by height. The corners are a third of the source's smaller side.
     */
    public BitmapImage build(int width, int height) {
        NineSliceImage slices = new NineSliceImage(this.source.getBitmap(), width, height);
        int inset = Math.min(this.source.getWidth(), this.source.getHeight()) / 3;
        slices.setInsets(inset, inset, inset, inset);
        return slices.build();
    }

    public void recycle() {
        this.source.recycle();
    }
}
