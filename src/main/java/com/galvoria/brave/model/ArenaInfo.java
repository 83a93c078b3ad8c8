package com.galvoria.brave.model;

/**
 * The type of ArenaPage.arenaInfo, which nothing sets: the player's arena standing comes in the
 * player data (arenaRank, arenaWinRate, winStreak), which the arena's form applies again on 49.5.
 */
public final class ArenaInfo {
}
