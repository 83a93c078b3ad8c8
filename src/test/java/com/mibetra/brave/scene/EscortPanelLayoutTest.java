package com.mibetra.brave.scene;

import static org.junit.Assert.assertTrue;

import com.galvoria.brave.dispatch.chat.EscortRecord;
import com.mibetra.brave.engine.geom.Rect2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the escort board puts another escort's marker when no free spot turns up. */
@RunWith(RobolectricTestRunner.class)
public class EscortPanelLayoutTest {
    /**
     * The own marker spans the row, so every spot overlaps once; the left part also overlaps a
     * placed marker. Of its six tries the board keeps the least overlapping, so the left part
     * (twice) wins only when all six fall there (1 in 64), not whenever the first does.
     */
    @Test
    public void keepsTheLeastOverlappingSpot() throws Exception {
        EscortPanel board = new EscortPanel();
        set(board, "selfSlot", new Rect2(0, 540, 480, 90));
        set(board, "slots", new Rect2[] { new Rect2(0, 540, 200, 90) });
        EscortRecord record = new EscortRecord();
        record.startTime = 0;
        record.endTime = 60000;
        record.expireDate = new Date(System.currentTimeMillis() + 60000);
        Method layout = EscortPanel.class.getDeclaredMethod("layoutSlot", EscortRecord.class, int.class);
        layout.setAccessible(true);
        int twice = 0;
        for (int i = 0; i < 100; i++) {
            twice += ((Rect2) layout.invoke(board, record, 1)).x < 200 ? 1 : 0;
        }
        assertTrue(twice + " of 100 overlap twice", twice < 20);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
