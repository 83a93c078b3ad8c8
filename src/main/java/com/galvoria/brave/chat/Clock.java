package com.galvoria.brave.chat;

/**
 * A clock that runs at the device's pace from a set time, e.g. the server's time.
 */
public final class Clock {
    private long offset;

    /** Sets the clock to the given time in milliseconds. */
    public final void setTime(long time) {
        this.offset = time - System.currentTimeMillis();
    }

    /** The clock's current time in milliseconds. */
    public final long getTime() {
        return System.currentTimeMillis() + this.offset;
    }
}
