package com.galvoria.brave.dispatch.chat;

/**
 * The command bar at the foot of the chat screen.
 */
public final class CommandBar {
    /** Its height in pixels, which the panels above it leave free. */
    public static int height = 60;
}
