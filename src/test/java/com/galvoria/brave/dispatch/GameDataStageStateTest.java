/*
 * Tests the stage maps against fresh managers, normal (0) and elite (1). The first test writes a
 * stage-state stream by hand and passes it to GameData.loadInteractiveStages. It checks progress,
 * stars, required power, the morale thresholds and the revive item. The second test sets node
 * flags on the first normal stage and completes its nodes.
 */
package com.galvoria.brave.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.brave.AdData;
import com.galvoria.brave.Chapter;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.StageEntry;
import com.galvoria.brave.StageManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stage maps' state (reply 48.58) on the shipped stage files, and the node results the
 * instance map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataStageStateTest {
    /**
     * Stage ids pack three numbers into bits 16, 8 and 0. STAGE_1 is 65536 + 256 + 1 = 65793.
     * STAGE_2 differs in the middle number, and ELITE_1 in the top one.
     */
    private static final int STAGE_1 = 1 << 16 | 1 << 8 | 1;
    private static final int STAGE_2 = 1 << 16 | 2 << 8 | 1;
    private static final int ELITE_1 = 3 << 16 | 1 << 8 | 1;

    /**
     * New managers for each test keep the progress that the first test loads out of the second.
     */
    @Before
    public void setUp() {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        GameData.playerData.normalStages = new StageManager(0);
        GameData.playerData.eliteStages = new StageManager(1);
    }

    /**
     * Both maps open up to their progress; the stars and the fight power asked are kept under the
     * names the map reads them by; the morale table and the revive item follow.
     */
    @Test
    public void bothMapsTheirStarsPowersMoraleAndReviveItem() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Normal progress is at STAGE_2, so the assertions expect the chapter's first stage
        // cleared, its second open and its third still locked.
        out.writeInt(STAGE_2);
        out.writeShort(2);
        out.writeShort(1);
        out.writeShort(0);
        // One star record follows: STAGE_1 with the stars 1 and 2, which starRecords returns as an
        // Integer array. Then one power entry, in which STAGE_2 asks for 400.
        out.writeInt(1);
        out.writeInt(STAGE_1);
        out.writeByte(1);
        out.writeByte(2);
        out.writeInt(1);
        out.writeInt(STAGE_2);
        out.writeInt(400);
        // The elite part starts with its progress at ELITE_1, which opens the elite map's first
        // stage.
        out.writeInt(ELITE_1);
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt(0);
        out.writeInt(0);
        // A morale table of three bonuses; the test expects getThreshold(1) to give 10 and
        // getThreshold(6) to give 20.
        out.writeInt(3);
        for (int bonus : new int[] { 0, 10, 20 }) {
            out.writeInt(bonus);
        }
        // The revive item comes last, its length first, and its name lands in playerInfo.
        byte[] item = reviveItem();
        out.writeInt(item.length);
        out.write(item);
        GameData.loadInteractiveStages(bytes.toByteArray());

        StageManager normal = GameData.playerData.normalStages;
        assertTrue(stage(normal, 0, 0).cleared);
        assertTrue(stage(normal, 0, 1).unlocked);
        assertFalse(stage(normal, 0, 2).unlocked);
        assertTrue(stage(GameData.playerData.eliteStages, 0, 0).unlocked);
        assertArrayEquals(new Integer[] { 1, 2 }, (Integer[]) normal.starRecords.get(STAGE_1));
        assertEquals(400, normal.requiredPower.get(STAGE_2));
        assertEquals(10, GameData.getThreshold(1));
        assertEquals(20, GameData.getThreshold(6));
        assertEquals("Phoenix feather", GameData.playerInfo.name);
    }

    /** A node's result shows on the instance map; only the last node clears its stage. */
    @Test
    public void nodeResults() {
        StageManager normal = GameData.playerData.normalStages;
        StageEntry stage = stage(normal, 0, 0);
        AdData second = stage.getFlag(2);
        // STAGE_1 + 1 is 65794 and reaches the same node object that getFlag(2) returned.
        normal.setItemFlag(STAGE_1 + 1, true);
        assertTrue(second.passed);
        assertTrue(second.unlocked);
        // Completing node 2 leaves the stage uncleared; node 3 clears it.
        stage.complete(2);
        assertFalse(stage.cleared);
        stage.complete(3);
        assertTrue(stage.cleared);
        normal.setItemFlag(STAGE_1 + 1, false);
        assertFalse(second.passed);
    }

    private static StageEntry stage(StageManager manager, int chapter, int index) {
        return (StageEntry) ((Chapter) manager.chapters.get(chapter)).stages.get(index);
    }

    /** The stand-in server's revive item, as it sends it. */
    private static byte[] reviveItem() throws Exception {
        // Loads GameServer's nested Item class by name, calls its static stack for item 501, count
        // 1, then calls encode on the result. setAccessible lets the test call these methods
        // whatever their access.
        Class<?> item = Class.forName("standin.GameServer$Item");
        Method stack = item.getDeclaredMethod("stack", int.class, int.class);
        Method encode = item.getDeclaredMethod("encode");
        stack.setAccessible(true);
        encode.setAccessible(true);
        return (byte[]) encode.invoke(stack.invoke(null, 501, 1));
    }
}
