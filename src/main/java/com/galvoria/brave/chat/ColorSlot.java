package com.galvoria.brave.chat;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One dye slot of an actor's look: the dye name ("" when the slot is empty) and its colour mode.
 */
public final class ColorSlot {
    public String name = "";
    public int mode;

    /** Reads the slot: UTF name, then an int mode. */
    public final void read(DataInputStream in) throws IOException {
        this.name = in.readUTF();
        this.mode = in.readInt();
    }
}
