/*
 * Record of a notice: its id, its text and a time.
 */
package com.galvoria.brave.dispatch;

public final class Notice {
    public long time;
    public String text;
    public int id;
}
