/*
 * Feeds AttrList.load a hand-written power slot and checks where each attribute line lands. A
 * missing line leaves a null in its place, and lines past the fourth are read but not kept.
 */
package com.galvoria.brave.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** A power slot's attribute lines as AttrList reads them: gaps keep their place, the fifth line on is dropped. */
public class AttrListLoadTest {
    @Test
    public void linesKeepTheirPlaces() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Version 3, then six lines, each starting with a present flag; a present line carries its
        // id, its value, a zero int and the enabled flag.
        out.writeInt(3);
        out.writeShort(6);
        for (int line = 0; line < 6; line++) {
            out.writeByte(line == 1 ? 0 : 1);
            if (line != 1) {
                out.writeInt(10 + line);
                out.writeInt(line * 5);
                out.writeInt(0);
                out.writeBoolean(line == 2);
            }
        }
        // The trailing 77 must still come next after load, so the dropped fifth and sixth lines
        // were consumed from the stream, not left in it.
        out.writeInt(77);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        AttrList list = new AttrList();
        list.load(in);

        assertEquals(3, list.version);
        assertEquals(4, list.entries.length);
        assertEquals(10, list.entries[0].attrId);
        assertNull(list.entries[1]);
        assertTrue(list.entries[2].enabled);
        assertEquals(15, list.entries[3].value);
        assertEquals(77, in.readInt());
    }
}
