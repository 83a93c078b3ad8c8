/*
 * Holds one notice board entry as four final values that only the constructor sets; the class has
 * no other behavior.
 */
package com.galvoria.brave.dispatch.chat;

/**
 * One entry of the notice board (GameData.loadNotices).
 */
public final class NoticeEntry {
    public final int id;
    public final String title;
    public final String content;
    public final String extra;

    /**
     * Stores each argument as given, with no checks, so a null title, content or extra stays null.
     */
    public NoticeEntry(int id, String title, String content, String extra) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }
}
