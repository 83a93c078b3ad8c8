package com.galvoria.brave.dispatch;

/**
 * A name with an index: a queued speech, the scene name and the resource of its text.
 */
public final class NamedIndex {
    public final String name;
    public final int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
