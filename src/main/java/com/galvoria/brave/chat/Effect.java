package com.galvoria.brave.chat;

/**
 * An effect placed on the map (weather, a glow over a character), with its text and the actor it
 * belongs to. Not the battle effect com.galvoria.brave.Effect.
 */
public class Effect extends Actor {
    public int actorId = -1;
    public String text = "";
}
