package com.galvoria.brave.model;

/**
 * The arena standing of the player, as ArenaPage keeps it. Nothing reads or fills it yet.
 */
public final class ArenaInfo {
}
