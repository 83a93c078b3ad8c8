package com.mibetra.brave.engine.texture;

import app.graphics.BitmapImage;

/**
 * An image under a key, from which SpriteFactory.create makes a frame.
 */
public final class Texture {
    private final String key;
    private final BitmapImage image;

    private Texture(String key, BitmapImage image) {
        this.key = key;
        this.image = image;
    }

    public static Texture create(String key, BitmapImage image) {
        return new Texture(key, image);
    }

    public String getKey() {
        return this.key;
    }

    public BitmapImage getImage() {
        return this.image;
    }
}
