package com.galvoria.brave.dispatch.chat;

/**
 * A skill of the player, by skill id (PetLoader.findSkill).
 */
public final class SkillData {
    public String name;
    public int schoolCode;
    public int speed;
}
