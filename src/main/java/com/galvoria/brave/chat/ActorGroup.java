package com.galvoria.brave.chat;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the friend list: a player with its level and whether it is online.
 */
public final class ActorGroup {
    public int id;
    public String name = "";
    public int level;
    public boolean online;

    /** Reads the entry: int id, UTF name, int level, boolean online. */
    public final void read(DataInputStream in) throws IOException {
        this.id = in.readInt();
        this.name = in.readUTF();
        this.level = in.readInt();
        this.online = in.readBoolean();
    }
}
