package com.galvoria.brave.chat;

/**
 * A character walking on the map: a non-player character or another player seen in the session.
 */
public class Npc extends Actor {
    public int zodiac;
    /** 1 when the current player controls this character, else another owner. */
    public int controlType;
    /** State of the character's button animation, 1 when idle. */
    public int animState = 1;
}
