package com.galvoria.brave.chat;

/**
 * A gate on the map that leads to another map.
 */
public class Portal extends Actor {
}
