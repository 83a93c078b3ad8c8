package com.galvoria.brave.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The skill book's reply (49.41), which the skill form shows. */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatcherSkillBookTest {
    /** It goes to the player's skill book only: the stage map, never opened, is not asked to redraw. */
    @Test
    public void skillBookReplyFillsTheBookOnly() throws Exception {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        out.writeInt(2);
        out.writeShort(2);
        out.writeShort(4);
        out.writeInt(1);
        PacketDispatcher.dispatch(incoming(49, 41, payload.toByteArray()));
        assertArrayEquals(new short[] { 2, 4 }, GameData.playerData.skillData.skillIds);
        assertEquals(1, GameData.playerData.skillData.points);
    }

    /** A packet as the connection reads it: the 20-byte header, then the 13-byte prefix and the payload. */
    private static PacketBuffer incoming(int group, int number, byte[] payload) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(group);
        out.writeByte(number);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(20 + 13 + payload.length);
        out.write(new byte[13]);
        out.write(payload);
        return new PacketBuffer(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
