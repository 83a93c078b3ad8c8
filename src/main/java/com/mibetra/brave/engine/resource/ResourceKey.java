package com.mibetra.brave.engine.resource;

/**
 * Names a drawable that SpriteFactory.load(ResourceKey) loads through the ResourceCache.
 */
public final class ResourceKey {
    public final String name;

    public ResourceKey(String name) {
        this.name = name;
    }

    /** The key of a variant of a resource: the name, an underscore and the variant, e.g. "advtitle_17_1". */
    public static ResourceKey compose(String name, Object variant) {
        return new ResourceKey(name + "_" + variant);
    }
}
