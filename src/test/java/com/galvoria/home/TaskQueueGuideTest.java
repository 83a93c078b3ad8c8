/*
 * Drives the static TaskQueue with guides read from bytes through ResourceIds.read, against a home
 * layer holding one button named idTarget. handleTouch returns true for a touch the guide holds
 * and false for one it lets through. advance only moves past a widget step after that widget was
 * touched.
 */
package com.galvoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.galvoria.brave.chat.ResourceIds;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.Tracker;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.dragonball.Button2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide's touch filter (TaskQueue): a step without a target takes any touch and moves on; a
 * step on a widget holds the touches elsewhere and moves on once its widget was touched; a step
 * whose widget is not shown ends the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueGuideTest {
    @Before
    public void homeMenuWithATarget() {
        UiManager ui = Tracker.getHandler();
        ui.initLayers();
        Button2 target = new Button2("idTarget", "");
        // The assertions below rely on the point 120,120 landing on this button and 10,10 missing
        // it.
        target.setBounds(new Rect2(100, 100, 50, 50));
        ui.mainLayer.getRootMenu().addWidget(target);
        // The queue is static, so steps left by the previous test are dropped.
        TaskQueue.clear();
    }

    @Test
    public void stepsMoveOnByTouches() throws IOException {
        TaskQueue.enqueue(guide("", "idTarget"));
        TaskQueue.active = true;
        // The first step has no target, so the touch is taken and the guide moves on to the
        // idTarget step.
        assertTrue(TaskQueue.handleTouch(new Point(10, 10)));
        assertEquals("idTarget", TaskQueue.getCurrentTarget().targetName);
        assertTrue(TaskQueue.handleTouch(new Point(10, 10)));
        // The touch off the widget was held, so advance leaves the step in place.
        TaskQueue.advance();
        assertEquals("idTarget", TaskQueue.getCurrentTarget().targetName);
        assertFalse(TaskQueue.handleTouch(new Point(120, 120)));
        // After the touch on the widget, advance ends the guide; with nothing queued, touches pass
        // through.
        TaskQueue.advance();
        assertNull(TaskQueue.peek());
        assertFalse(TaskQueue.handleTouch(new Point(10, 10)));
    }

    @Test
    public void aStepOnAMissingWidgetEndsTheGuide() throws IOException {
        TaskQueue.enqueue(guide("idNotShown"));
        TaskQueue.active = true;
        // The step's widget is not on screen, so the touch ends the guide instead of being held.
        assertFalse(TaskQueue.handleTouch(new Point(10, 10)));
        assertNull(TaskQueue.peek());
    }

    /** A guide as the server sends it (ResourceIds.read): its steps on the named widgets. */
    private static ResourceIds guide(String... targets) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeInt(7);
        out.writeInt(-1);
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeShort(targets.length);
        for (String target : targets) {
            // Each step goes into its own buffer first, so its byte size can be written ahead of
            // it.
            ByteArrayOutputStream step = new ByteArrayOutputStream();
            DataOutputStream stepOut = new DataOutputStream(step);
            stepOut.writeUTF(target);
            stepOut.writeBoolean(false);
            stepOut.writeBoolean(false);
            out.writeInt(step.size());
            out.write(step.toByteArray());
        }
        ResourceIds guide = new ResourceIds();
        guide.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return guide;
    }
}
