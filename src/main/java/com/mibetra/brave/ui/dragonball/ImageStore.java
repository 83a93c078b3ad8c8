package com.mibetra.brave.ui.dragonball;

import com.galvoria.brave.AppHolder;

import java.io.IOException;

/**
 * Named image data (portraits such as head_12 and half_12), read through AppHolder.loadResource:
 * server packs first, then assets, then drawables of that name.
 */
public class ImageStore {

    /**
     * The bytes of the named image. Throws when no source has it.
     */
    public byte[] read(String name) throws IOException {
        byte[] data = AppHolder.loadResource(name, false);
        if (data == null) {
            throw new IOException("no image " + name);
        }
        return data;
    }

    public byte[] load(String name) throws IOException {
        return this.read(name);
    }

    public byte[] readBytes(String name) throws IOException {
        return this.read(name);
    }

    public byte[] loadBytes(String name) throws IOException {
        return this.read(name);
    }
}
