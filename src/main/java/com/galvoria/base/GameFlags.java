package com.galvoria.base;

/**
 * Flags shared across the game.
 */
public final class GameFlags {
    /** Set once LevelUpEffects has no effect task left to play. */
    public static boolean effectQueueEmpty;
}
