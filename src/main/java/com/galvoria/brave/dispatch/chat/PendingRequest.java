package com.galvoria.brave.dispatch.chat;

import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.net.PacketBuffer;

/**
 * Requests that scripts build and hand over for sending.
 */
public final class PendingRequest {
    /**
     * True while the connection is being opened, so a request made now would not reach the server.
     */
    public static boolean isPending() {
        return GameUtil.isBusy();
    }

    /** Sends the request on the open connection. */
    public static void handle(PacketBuffer request) {
        GameUtil.sendPacket(request);
    }
}
