package com.mibetra.brave.scene.model;

/**
 * One member of the team snapshot (TeamStatus), as GameData.updateServerStatus takes it from the actor.
 */
public final class MemberStatus {
    /** The member id; -1 for the player. */
    public int memberId;
    public int roleId;
    public int portraitId;
    public String displayName;
    public int power;
    public int quality;
    public int starLevel;
}
