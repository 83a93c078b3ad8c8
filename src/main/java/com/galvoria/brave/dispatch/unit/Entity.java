package com.galvoria.brave.dispatch.unit;

import com.galvoria.brave.chat.Actor;

import java.util.Hashtable;

/**
 * The part of a battle unit that the battle scene places and that item badges name; every
 * battle unit (com.galvoria.brave.chat.BattleUnit) is one.
 */
public abstract class Entity extends Actor {
    /** Attribute type to name for the buffs a unit can carry: Actor's attribute-name table. */
    public static final Hashtable buffAttrNames = Actor.BuffAttrTable;
}
