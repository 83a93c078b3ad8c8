package com.mibetra.brave.engine.update;

/**
 * Something that is given a call on each update.
 */
public interface Updatable {
    void onUpdate();
}
