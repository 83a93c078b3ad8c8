package com.galvoria.brave.dispatch.chat;

import com.galvoria.brave.chat.ChatMessage;

/**
 * Posts game messages into the chat.
 */
public final class MessageSender {
    /**
     * Adds text to the chat as a system message (kind -7, no sender id); sender and target are shown as given.
     */
    public static void send(String sender, String target, String text) {
        ChatMessage.add(-1, sender, -7, target, text);
    }
}
