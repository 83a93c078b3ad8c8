package com.galvoria.brave.dispatch.chat;

/**
 * The account of the player and the account of the payment service, as the scripts set them.
 */
public final class PendingStore {
    public String account = "";
    public String password = "";
    public String payAccount = "";
    public String payPassword = "";
}
