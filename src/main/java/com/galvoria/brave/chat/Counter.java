package com.galvoria.brave.chat;

/**
 * One amount of the player (a currency, reputation or experience). The screens read it under
 * several accessor names; they all return the same value.
 */
public final class Counter {
    private long value;

    public Counter() {
    }

    public Counter(long value) {
        this.value = value;
    }

    public final long getValue() {
        return this.value;
    }

    public final long get() {
        return this.value;
    }

    public final long getCurrent() {
        return this.value;
    }

    public final long getAmount() {
        return this.value;
    }

    public final long getBalance() {
        return this.value;
    }

    public final long longValue() {
        return this.value;
    }

    public final int getIntAmount() {
        return (int) this.value;
    }

    public final int getCount() {
        return (int) this.value;
    }

    public final int intValue() {
        return (int) this.value;
    }

    public final void set(long value) {
        this.value = value;
    }

    /** Adds a signed change to the amount. */
    public final void add(long delta) {
        this.value += delta;
    }

    /** Runs a countdown on by the elapsed milliseconds; it stops at zero. */
    public final void advance(int elapsed) {
        this.value = Math.max(0, this.value - elapsed);
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
