package com.galvoria.brave.chat;

/**
 * The skills the player has learned and the skill points left to spend.
 */
public final class SkillBook {
    public short[] skillIds = new short[0];
    public int points;

    public final void load(short[] skillIds, int points) {
        this.skillIds = skillIds;
        this.points = points;
    }
}
