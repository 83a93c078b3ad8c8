package com.mibetra.brave.scene.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the player's standing and team (GameData.updateServerStatus).
 */
public final class TeamStatus {
    public long vipLevel;
    public long exp;
    public long level;
    public long gold;
    /** MemberStatus entries in team order. */
    public final List members = new ArrayList();
}
