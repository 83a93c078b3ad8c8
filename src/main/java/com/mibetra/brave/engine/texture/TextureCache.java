package com.mibetra.brave.engine.texture;

import app.graphics.BitmapImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Textures made from images built at run time, by key. Adding under a key that is already used
 * replaces the older texture.
 */
public final class TextureCache {
    private static final Map<String, Texture> textures = new HashMap<String, Texture>();

    private TextureCache() {
    }

    public static Texture add(String key, BitmapImage image) {
        Texture texture = Texture.create(key, image);
        synchronized (textures) {
            textures.put(key, texture);
        }
        return texture;
    }
}
