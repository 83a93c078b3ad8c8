/*
 * Passes its bitmap straight to Frame and adds no behaviour of its own.
 */
package com.mibetra.brave.ui.dragonball;

import app.graphics.BitmapImage;

/**
 * Another name of Frame.
 */
public class ImageWidget extends Frame {

    public ImageWidget(BitmapImage image) {
        super(image);
    }
}
