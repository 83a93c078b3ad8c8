package com.galvoria.brave.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.chat.TaskEvent;
import com.galvoria.brave.net.PacketBuffer;
import com.mibetra.brave.engine.node.EffectNode;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Panel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quest replies: 52.4 done plays the finish effect, 52.3 handed in closes the window the game opened itself. */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatcherQuestTest {
    @Test
    public void questDoneAndHandedIn() throws Exception {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        Tracker.getHandler().initLayers();
        TaskEvent quest = new TaskEvent();
        quest.id = 7;
        GameData.playerData.addTask(quest);
        // 52.4 {quest, step, count, step done, quest done}: the quest is done and its effect queued
        PacketDispatcher.dispatch(incoming(52, 4, 7, 1, 1, 1, 1));
        assertEquals(3, quest.state);
        assertNotNull(LevelUpEffects.findTask(2));
        // the effect's background ends after a level-up was queued behind it: that one still waits
        LevelUpEffects.queueLevelUp();
        EffectNode node = new EffectNode();
        new QuestFinishFirst(node).onFinished(node);
        assertEquals(0, LevelUpEffects.findTask(1).state);
        // 52.3 {quest}: a window the player opened stays; the one the game opened (connecting) closes
        Tracker.getHandler().show(new DialogWindow("home", new Panel(), ""));
        DialogWindow window = new DialogWindow("frmTaskUI", new Panel(), "");
        Tracker.getHandler().show(window);
        PacketDispatcher.dispatch(incoming(52, 3, 7));
        assertNull(GameData.playerData.findTask(7));
        assertTrue(Tracker.getHandler().findWindow("frmTaskUI") == window);
        GameData.connecting = true;
        PacketDispatcher.dispatch(incoming(52, 3, 7));
        assertNull(Tracker.getHandler().findWindow("frmTaskUI"));
    }

    /** A packet as the connection reads it; ints, except that 52.4's two flags are booleans. */
    private static PacketBuffer incoming(int group, int number, int... values) throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(payload);
        for (int i = 0; i < values.length; i++) {
            if (number == 4 && i >= 3) {
                body.writeBoolean(values[i] != 0);
            } else {
                body.writeInt(values[i]);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(group);
        out.writeByte(number);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(20 + 13 + payload.size());
        out.write(new byte[13]);
        out.write(payload.toByteArray());
        return new PacketBuffer(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
