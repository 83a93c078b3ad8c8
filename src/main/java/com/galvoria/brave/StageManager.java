/*
 * Holds the player's stage progress. The chapter list is read once, at construction, from a stage
 * info resource, which is the elite file when the constructor argument is non-zero. Server data
 * then sets which levels and flags are unlocked, cleared or active, and fills the two maps. Stage
 * ids pack a chapter id, a level and a flag index. The static describers unpack them and go
 * through GameData.playerData.stageManager, so that manager must already exist. updateUnlocks
 * resets every level and flag before applying its arguments, so it must be given the complete
 * state.
 */
package com.galvoria.brave;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StageManager {
    /**
     * Chapters in file order. Positions in this list are what indexOfChapter and findCurrentIndex
     * return, and they are what the masks in updateUnlocks line up with.
     */
    public List chapters = new ArrayList();
    /** The same list as chapters. */
    public List groups = this.chapters;
    public int currentIndex = -1;
    public int[] unlockIds = new int[0];
    public Map extraData = new HashMap();
    public Map stageStars = new HashMap();
    /** The collected and total stars ({earned, total} Integers) by stage key: the extra data. */
    public Map starRecords = this.extraData;
    /** The fight power a stage asks for (Integer), by stage key: the same map as stageStars. */
    public Map requiredPower = this.stageStars;
    /** The key of the last stage started, and the result its start reply carried. */
    public int lastStageId;
    public int[] lastResult;
    /** The stage key an instance map opens on; 0 for none. */
    public int currentStageKey;
    /**
     * A non-zero value selects the elite stage file in load.
     */
    private int elite;

    public StageManager(int elite) {
        this.elite = elite;
        this.load();
    }

    /**
     * Skips a 5-byte header, reads a big-endian int count, then lets each chapter read itself from
     * the stream. On an IOException the trace is printed, and the chapters that were fully read
     * before the error stay in the list.
     */
    private void load() {
        byte[] data = AppHolder.loadResource(this.elite != 0 ? "/eliteStage2.info" : "/stage2.info", false);
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

        try {
            stream.skipBytes(5);
            int count = stream.readInt();

            for(int index = 0; index < count; ++index) {
                Chapter stage = new Chapter();
                stage.read(stream);
                this.chapters.add(stage);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Id 0 means no requirement and gives a fixed string. Otherwise the text is the cleared prefix
     * plus the chapter name; when the level exists, its name and the unlock suffix are appended.
     * An unknown chapter gives null.
     */
    public static String describeStage(int stageId) {
        String text;
        if(stageId == 0) {
            text = GameUtil.getString(R.string.recruit_wuxianzhi, new String[0]);
        } else {
            int subStage = getSubStage(stageId);
            Chapter chapter = GameData.playerData.stageManager.findChapter(stageId >> 16 & '\uffff');
            if(chapter != null) {
                text = GameUtil.getString(R.string.recruit_tongguan, new String[0]) + chapter.name;
                StageEntry stage = chapter.getStage(subStage);
                if(stage != null) {
                    text = text + " " + stage.name + GameUtil.getString(R.string.recruit_jiesuo, new String[0]);
                }
            } else {
                text = null;
            }
        }

        return text;
    }

    // Stage ids keep the chapter id in the high 16 bits, the level in bits 8-15 and the flag index in the low byte.
    public static int getSubStage(int stageId) {
        // For 0x00030205 this yields 2; the chapter id is 3 and the flag index is 5.
        return stageId >> 8 & 255;
    }

    /**
     * Builds the cleared prefix, then the chapter's 1-based list position, a dash, the level id
     * and the unlock suffix, then a comma. It then appends progress from the current chapter found
     * by findCurrentIndex, not the chapter in stageId. For example, a chapter at position 1 with
     * level id 4 gives "2-4". An unknown chapter gives the empty string.
     */
    public static String describeProgress(int stageId) {
        int chapterId = stageId >> 16 & '\uffff';
        int subStage = getSubStage(stageId);
        Chapter chapter = GameData.playerData.stageManager.findChapter(chapterId);
        String text = "";
        if(chapter != null) {
            text = text + (GameData.playerData.stageManager.indexOfChapter(chapterId) + 1) + "-";
            StageEntry stage = chapter.getStage(subStage);
            if(stage != null) {
                text = text + stage.id;
            }
            text = GameUtil.getString(R.string.recruit_tongguan, new String[0]) + text + GameUtil.getString(R.string.recruit_jiesuo, new String[0]) + ",";
            int current = GameData.playerData.stageManager.findCurrentIndex();
            int total = GameData.playerData.stageManager.currentChapter().getTotal();
            text = text + GameUtil.getString(R.string.function_cur_pro, new String[]{String.valueOf(current + 1), String.valueOf(total)});
        }

        return text;
    }

    /**
     * Returns the position in chapters, or -1 when no chapter has that id.
     */
    public final int indexOfChapter(int chapterId) {
        Chapter chapter = this.findChapter(chapterId);
        return chapter != null?this.chapters.indexOf(chapter):-1;
    }

    /**
     * Does nothing when the chapter, the level, or the flag named by the low byte is missing.
     */
    public final void setItemFlag(int stageId, boolean active) {
        int chapterId = stageId >> 16 & '\uffff';
        int subStage = getSubStage(stageId);
        Chapter chapter = this.findChapter(chapterId);
        AdData flag = null;
        if(chapter != null) {
            StageEntry stage = chapter.getStage(subStage);
            if(stage != null) {
                flag = stage.getFlag(stageId & 255);
            }
        }

        if(flag != null) {
            flag.active = active;
            // The instance map shows the node's state (AdData.passed) from its flag.
            flag.copyProgress(flag);
        }

    }

    /**
     * Replaces the whole map. The three arrays are read at the same indexes, so both byte arrays
     * must be at least as long as ids. Bytes are signed, so a value above 127 is stored as a
     * negative Integer.
     */
    public final void setExtraData(int[] ids, byte[] firstValues, byte[] secondValues) {
        this.extraData.clear();
        int count = ids.length;

        for(int index = 0; index < count; ++index) {
            Integer[] values = new Integer[]{Integer.valueOf(firstValues[index]), Integer.valueOf(secondValues[index])};
            this.extraData.put(Integer.valueOf(ids[index]), values);
        }

    }

    /**
     * Replaces the whole map. stars must be at least as long as ids, and a repeated id keeps its
     * last value.
     */
    public final void setStageStars(int[] ids, int[] stars) {
        this.stageStars.clear();

        for(int index = 0; index < ids.length; ++index) {
            this.stageStars.put(Integer.valueOf(ids[index]), Integer.valueOf(stars[index]));
        }

    }

    /**
     * Works in three passes: it clears every level's cleared state and every flag's active state,
     * then unlocks up to stageId, then marks the levels set in the masks as cleared and unlocked.
     * The first pass does not reset unlocked, so levels unlocked earlier stay unlocked.
     */
    public final void updateUnlocks(short[] clearedMasks, int stageId) {
        Iterator chapterIterator = this.chapters.iterator();

        while(chapterIterator.hasNext()) {
            Iterator levelIterator = ((Chapter)chapterIterator.next()).stages.iterator();

            while(levelIterator.hasNext()) {
                StageEntry level = (StageEntry)levelIterator.next();
                level.cleared = false;
                Iterator flagIterator = level.stages.iterator();

                while(flagIterator.hasNext()) {
                    ((AdData)flagIterator.next()).active = false;
                }
            }
        }

        // -1 means no progress, so only the first level of the first chapter is unlocked.
        if(stageId == -1) {
            if(this.chapters.size() > 0) {
                ((StageEntry)((Chapter)this.chapters.get(0)).stages.get(0)).unlocked = true;
            }
        } else {
            int current;
            // Walks back from stageId's chapter to the first: that chapter unlocks up to stageId,
            // and every earlier chapter unlocks fully. An unknown chapter gives index -1, so this
            // step unlocks nothing.
            int index = current = this.indexOfChapter(stageId >> 16 & '\uffff');

            while(true) {
                if(index < 0) {
                    break;
                }

                Chapter chapter = (Chapter)this.chapters.get(index);
                if(index == current) {
                    chapter.unlockTo(stageId);
                } else {
                    chapter.unlockAll();
                }

                --index;
            }
        }

        // Each mask holds one bit per level of the chapter at the same index.
        for(int index = 0; clearedMasks != null && index < clearedMasks.length && index < this.chapters.size(); ++index) {
            short mask = clearedMasks[index];
            Chapter chapter = (Chapter)this.chapters.get(index);
            if(chapter != null) {
                for(int levelIndex = 0; levelIndex < chapter.stages.size(); ++levelIndex) {
                    // Bit n marks level n; for example, mask 0x0005 marks levels 0 and 2.
                    if((1 << levelIndex & mask) != 0) {
                        StageEntry level = (StageEntry)chapter.stages.get(levelIndex);
                        level.cleared = true;
                        level.unlocked = true;
                    }
                }
            }
        }

    }

    /**
     * True only when the first chapter has a level 3 that holds a flag of type 2, and the first
     * such flag is active. Anything missing gives false.
     */
    public final boolean isFinalUnlocked() {
        if(this.chapters.size() > 0) {
            Chapter chapter = (Chapter)this.chapters.get(0);
            StageEntry stage = chapter.getStage(3);
            if(stage != null) {
                AdData flag;
                Iterator flagIterator = stage.stages.iterator();

                while(true) {
                    if(flagIterator.hasNext()) {
                        flag = (AdData)flagIterator.next();
                        if(flag.type != 2) {
                            continue;
                        }
                    } else {
                        flag = null;
                    }

                    if(flag != null) {
                        return flag.active;
                    }
                    break;
                }
            }
        }

        return false;
    }

    /**
     * Throws when chapters is empty, because findCurrentIndex then returns -1.
     */
    public final Chapter currentChapter() {
        return (Chapter)this.chapters.get(this.findCurrentIndex());
    }

    /**
     * Linear search: the first chapter with the id wins, and the result is null if none matches.
     */
    public final Chapter findChapter(int chapterId) {
        Iterator chapterIterator = this.chapters.iterator();

        Chapter chapter;
        do {
            if(!chapterIterator.hasNext()) {
                return null;
            }

            chapter = (Chapter)chapterIterator.next();
        } while(chapter.id != chapterId);

        return chapter;
    }

    /**
     * Returns the chapter before the first locked one. For example, chapters 0 and 1 unlocked with
     * chapter 2 locked gives 1. A locked first chapter gives 0, and when every chapter is unlocked
     * the last index is returned.
     */
    public final int findCurrentIndex() {
        for(int index = 0; index < this.chapters.size(); ++index) {
            if(!((Chapter)this.chapters.get(index)).isUnlocked()) {
                if(index > 0) {
                    return index - 1;
                }
                return index;
            }
        }

        return this.chapters.size() - 1;
    }

    /**
     * Unlocks only the stage's own chapter, up to the stage; an unknown chapter is ignored.
     */
    public final void markStage(int stageId) {
        Chapter chapter = this.findChapter(stageId >> 16 & '\uffff');
        if(chapter != null) {
            chapter.unlockTo(stageId);
        }

    }

    /**
     * Returns the level's unlocked field. Unknown or locked chapters give false, and a getStage
     * result of null in an unlocked chapter throws a NullPointerException.
     */
    public final boolean isStageCleared(int stageId) {
        int subStage = getSubStage(stageId);
        Chapter chapter = this.findChapter(stageId >> 16 & '\uffff');
        return chapter != null && chapter.isUnlocked()?chapter.getStage(subStage).unlocked:false;
    }

    /**
     * This method and the four below forward to indexOfChapter, findCurrentIndex, findChapter and
     * getSubStage.
     */
    public final int indexOf(int chapterId) {
        return this.indexOfChapter(chapterId);
    }

    public final int defaultIndex() {
        return this.findCurrentIndex();
    }

    public final Chapter getChapter(int chapterId) {
        return this.findChapter(chapterId);
    }

    public static int getStageIndex(int stageId) {
        return getSubStage(stageId);
    }

    public static int stageOf(int stageId) {
        return getSubStage(stageId);
    }
}
