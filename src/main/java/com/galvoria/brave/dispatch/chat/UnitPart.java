package com.galvoria.brave.dispatch.chat;

/**
 * One part of a battle unit (chat.BattleUnit.getPart).
 */
public final class UnitPart {
    /** The name of the part's picture. */
    public String picture;
    public int nameId;
    public int level;
    public int type;
    public int cost;
    public int originType;
}
