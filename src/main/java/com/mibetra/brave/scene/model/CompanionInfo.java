package com.mibetra.brave.scene.model;

import app.graphics.BitmapImage;

/**
 * A companion the player can recruit (RecruitScreen, reply 50.13), and an entry of GameData.taskList (a task that
 * needs a level and a VIP level, and brings a companion at a stage).
 */
public final class CompanionInfo {
    public int id;
    public int templateId;
    public int state;
    public long reputationCost;
    public long goldCost;
    public int requiredLevel;
    public int requiredVipLevel;
    public String title;
    /** The task's flag bits (hasFlag). */
    public int kind;
    /** The stage whose clearing brings the companion. */
    public int stageId;
    public int headId;
    public BitmapImage headImage;
    public BitmapImage halfImage;
    public String name;
    public int level;
    public int classId;
    public int rareLevel;
    public String icon;
    public String occupation;
    public String fate;
    public int hp;
    public int power;
    public int physicalDefense;
    public int magicDefense;
    public int floatRate;
    public int mastery;
    public byte currentLevel;
    public int totalItems;
    public int expMax;

    /** True when the task carries that flag bit. */
    public final boolean hasFlag(int flag) {
        return (this.kind & flag) != 0;
    }
}
