package com.galvoria.brave;

/**
 * A message entry that BattleScene takes from a battle's pending actions into its action queue as
 * it is, next to the combo effects and talk events. It carries nothing of its own.
 */
public final class InfoMessage {
}
