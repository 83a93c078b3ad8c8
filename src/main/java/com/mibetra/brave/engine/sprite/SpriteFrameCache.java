package com.mibetra.brave.engine.sprite;

import java.util.HashMap;
import java.util.Map;

/**
 * The frames that SpriteFactory.load has loaded, by drawable name, so each drawable is decoded
 * once. Screens clear it on scene changes; release forgets the frame of one sprite. Either lets
 * the images be freed once no sprite shows them.
 */
public final class SpriteFrameCache {
    private static SpriteFrameCache instance;
    public final Map<String, SpriteFactory> frames = new HashMap<String, SpriteFactory>();

    private SpriteFrameCache() {
    }

    public static synchronized SpriteFrameCache getInstance() {
        if (instance == null) {
            instance = new SpriteFrameCache();
        }
        return instance;
    }

    /** Forgets the frame that the sprite was created with. */
    public void release(AnimSprite sprite) {
        synchronized (this.frames) {
            this.frames.values().remove(sprite.getFactory());
        }
    }
}
