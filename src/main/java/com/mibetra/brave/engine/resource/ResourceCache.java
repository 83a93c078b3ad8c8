package com.mibetra.brave.engine.resource;

import com.mibetra.brave.engine.sprite.SpriteFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The frames that SpriteFactory.load(ResourceKey) has loaded, by key name. Clearing entries lets
 * their images be freed once no sprite shows them.
 */
public final class ResourceCache {
    private static ResourceCache instance;
    public final Map<String, SpriteFactory> entries = new HashMap<String, SpriteFactory>();

    private ResourceCache() {
    }

    public static synchronized ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }
}
