package com.galvoria.brave.dispatch.chat;

/**
 * One player of the camp list (CampScreen): id, name and score.
 */
public final class PlayerEntry {
    private int id;
    private String name;
    private int value;

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final int getValue() {
        return this.value;
    }
}
