package com.galvoria.brave.dispatch;

public final class Chapter {
    int id;
    int progress;

    private Chapter(int id) {
        this.id = id;
        this.progress = 0;
    }

    Chapter(int id, byte ignored) {
        this(id);
    }
}
