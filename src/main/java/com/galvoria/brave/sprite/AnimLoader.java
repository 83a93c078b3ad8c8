package com.galvoria.brave.sprite;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.chat.BattleUnit;

import java.util.Hashtable;

/**
 * Loads images and animation data by resource name (see AppHolder.loadResource) and keeps each
 * one, so that later loads of the same name share it until it is released.
 */
public final class AnimLoader {
    private static final Hashtable cache = new Hashtable();

    private AnimLoader() {
    }

    /**
     * The animation data of a resource: .ctn data, or a sprite sheet or bitmap as one frame.
     * Null when there is no such resource.
     */
    public static AnimData load(String name) {
        synchronized (cache) {
            Object cached = cache.get(name);
            if (cached instanceof AnimData) {
                return (AnimData) cached;
            }
            byte[] data = AppHolder.loadResource(name, false);
            if (data == null) {
                return null;
            }
            AnimData anim = new AnimData(data);
            anim.name = name;
            cache.put(name, anim);
            return anim;
        }
    }

    /**
     * Gives a unit its battle animation, from the resource "/" + key + ".ctn", idle (animation 0)
     * and looping; a unit whose resource is missing gets an animation that draws nothing.
     */
    public static AnimData load(String key, BattleUnit unit) {
        AnimData data = load("/" + key + ".ctn");
        unit.animation = Animation2.create(data != null ? data : new AnimData(), 0, 0, 0, true);
        unit.initialized = true;
        return data;
    }

    /**
     * The image of a resource (a sprite sheet or a bitmap); null when there is no such resource.
     */
    public static Image loadAnimation(String name) {
        synchronized (cache) {
            Object cached = cache.get(name);
            if (cached != null) {
                return (Image) cached;
            }
            byte[] data = AppHolder.loadResource(name, false);
            if (data == null) {
                return null;
            }
            Image image = new Image(data);
            image.name = name;
            cache.put(name, image);
            return image;
        }
    }

    /** Stops sharing the image or data loaded under this name; the next load reads it again. */
    public static void release(String name) {
        if (name != null) {
            cache.remove(name);
        }
    }

    /** Same as {@link #release}. */
    public static void unload(String name) {
        release(name);
    }
}
