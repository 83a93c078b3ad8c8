package com.galvoria.brave;

import com.mibetra.brave.engine.geom.Rect2;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One node of a stage: a flag in StageManager's stage data and a point on InstanceStage's map. Its index is the
 * low byte of a stage key. The text of a node comes in pages: the common pages (choiceDescs), then, where the node
 * offers a choice between two branches (branchOptions), the pages of the chosen branch.
 */
public final class AdData {
    /** The node id that adMap, nextIds and childIds use. */
    public int id;
    /** The low byte of the node's stage key. */
    public int index;
    /** The map page (from 1) the node stands on. */
    public int chapterIndex;
    /** The flag type; 2 marks the flag that isFinalUnlocked looks for. */
    public int type;
    /** The preview picture (image_<stageId>.jpg in stage.img); 0 for none. */
    public int stageId;
    public int iconId;
    public int curX;
    public int curY;
    public boolean defaultVisible;
    /** True for the last node of its map page. */
    public boolean lastInChapter;
    /** The nodes this one opens. */
    public int[] nextIds;
    /** The nodes shown once this one is passed. */
    public int[] childIds;
    public String[] choiceDescs;
    /** The two choices offered on the last common page, or none. */
    public String[] branchOptions;
    /** The pages of each branch, by branch. */
    public String[][] branchGroups;
    /** The stage icons of the two choices. */
    public int[] rewardStageIds = new int[2];

    /** Set by the server's flag updates (StageManager.setItemFlag). */
    public boolean active;
    public boolean unlocked;
    public boolean shownUnlocked;
    /** The progress shown on the map, copied from the flags by copyProgress. */
    public boolean passed;
    public boolean displayedPassed;
    public boolean visible;
    public int currentOption;
    public int currentBranch = -1;
    public Rect2 hitRect;
    public boolean cleared;
    public boolean looted;
    public int targetId = -1;

    /**
     * Reads one node: short id, byte index, byte page, byte type, int preview id, int icon id, short x, short y,
     * boolean visible by default, boolean last of its page, the next ids and child ids (each a byte count and
     * shorts), the common pages (a byte count and UTFs), the branch options (a byte count and UTFs) each followed by
     * its pages (a byte count and UTFs), then the two choice icons as ints.
     */
    public final void read(DataInputStream in) throws IOException {
        this.id = in.readShort();
        this.index = in.readByte() & 255;
        this.chapterIndex = in.readByte();
        this.type = in.readByte();
        this.stageId = in.readInt();
        this.iconId = in.readInt();
        this.curX = in.readShort();
        this.curY = in.readShort();
        this.defaultVisible = in.readBoolean();
        this.lastInChapter = in.readBoolean();
        this.nextIds = readIds(in);
        this.childIds = readIds(in);
        this.choiceDescs = readTexts(in);
        this.branchOptions = new String[in.readByte()];
        this.branchGroups = new String[this.branchOptions.length][];
        for (int i = 0; i < this.branchOptions.length; ++i) {
            this.branchOptions[i] = in.readUTF();
            this.branchGroups[i] = readTexts(in);
        }
        this.rewardStageIds[0] = in.readInt();
        this.rewardStageIds[1] = in.readInt();
        this.visible = this.defaultVisible;
    }

    private static int[] readIds(DataInputStream in) throws IOException {
        int[] ids = new int[in.readByte()];
        for (int i = 0; i < ids.length; ++i) {
            ids[i] = in.readShort();
        }
        return ids;
    }

    private static String[] readTexts(DataInputStream in) throws IOException {
        String[] texts = new String[in.readByte()];
        for (int i = 0; i < texts.length; ++i) {
            texts[i] = in.readUTF();
        }
        return texts;
    }

    /**
     * The two choices to show, only on the last common page of a node not yet passed that offers a choice; null
     * on every other page.
     */
    public final String[] getRewardDescs() {
        if (this.passed || this.branchOptions.length == 0 || this.currentOption != this.choiceDescs.length - 1) {
            return null;
        }
        return this.branchOptions;
    }

    /**
     * Takes the progress shown on the map from the flag state of `source` (this node, or the node it stands for).
     */
    public final void copyProgress(AdData source) {
        this.passed = source.active;
        this.unlocked = source.unlocked || source.active;
    }
}
