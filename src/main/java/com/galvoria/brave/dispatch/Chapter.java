/*
 * Pairs a task id with a state that starts at 0; the byte argument is not stored.
 */
package com.galvoria.brave.dispatch;

public final class Chapter {
    int taskId;
    int state;

    private Chapter(int id) {
        this.taskId = id;
        this.state = 0;
    }

    Chapter(int id, byte ignored) {
        this(id);
    }
}
