package com.galvoria.android.ui;

import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

import java.io.IOException;
import java.util.Vector;

/**
 * The chat line that scripts send (native 587), and the lines sent before, newest first.
 */
public final class ChatUI {
    /** The script keeps each line once, moving a repeated one to the front. */
    public static Vector<String> history = new Vector<String>();

    /**
     * Sends a chat line as 55.1, the packet the chat screen sends: an int, a string, an int, a
     * string, then the text.
     */
    public static void send(String text) {
        PacketBuffer packet = new PacketBuffer((byte) 55, (byte) 1);
        try {
            packet.writeInt(0);
            packet.writeString("");
            packet.writeInt(0);
            packet.writeString("");
            packet.writeString(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GameUtil.send(packet);
    }
}
