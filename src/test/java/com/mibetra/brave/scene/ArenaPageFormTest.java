/*
 * Loads the arena form from its asset, ties an ArenaPage to it through its private layout field,
 * and records every packet the page sends through a stub connection. The first test feeds the
 * form's script a rivals' list and checks what it shows. The others set the page's private
 * counters by reflection, run resume once per frame and tap a rival's button to see whether a
 * challenge goes out.
 */
package com.mibetra.brave.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.brave.net.PacketConnection;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.TouchEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The arena's form (frmPKUI/ui_pkui, the asset) as ArenaPage runs it: what its script makes of the
 * rivals' list 49.5, and when ArenaPage lets a rival's button challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaPageFormTest {
    /**
     * Holds the packets the stub connection receives, in sending order; a test checks its size to
     * see whether a tap sent anything.
     */
    private final List<PacketBuffer> sent = new ArrayList<PacketBuffer>();
    private DialogWindow form;
    private ArenaPage page;

    @Before
    public void setUp() throws Exception {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        new AppHolder(LoongActivity.instance);
        // The stub keeps sends off the network and answers each one with 0.
        GameUtil.connection = new PacketConnection() {
            public int send(PacketBuffer packet) {
                ArenaPageFormTest.this.sent.add(packet);
                return 0;
            }

            public void close() {
            }

            public void start() {
            }
        };
        this.form = Tracker.getHandler().loadWindow("frmPKUI", "ui_pkui");
        this.page = new ArenaPage();
        set("layout", this.form);
        GameData.heroList = new ArrayList();
        VipLevelInfo challenges = new VipLevelInfo(6);
        challenges.freeTimes = 1;
        GameData.heroList.add(challenges);
    }

    /** Near the top fewer than four rivals are listed: the buttons past them stay blank and send nothing. */
    @Test
    public void buttonsPastTheLastRivalSendNothing() throws Exception {
        assertEquals("not ready before the list", 0, this.form.getScriptHandler().call("export_isPrepared", 0, new Object[0]));
        // The list holds 600, then 3, which becomes pvpTimes, then -1, then two rivals; each rival
        // is an id, a name and the number shown after "No.".
        PacketBuffer list = new PacketBuffer((byte) 49, (byte) 5);
        list.writeInt(600);
        list.writeInt(3);
        list.writeInt(-1);
        list.writeInt(2);
        list.writeInt(90102);
        list.writeString("Orla");
        list.writeInt(2);
        list.writeInt(90101);
        list.writeString("Vex");
        list.writeInt(1);
        list.compressed = false;
        list.unpack();
        // The form's refresh takes its packet from AppHolder.activePacket; the pending flag
        // asserted after it shows that the script read it.
        AppHolder.instance.activePacket = list;
        this.form.sendRefresh();
        assertTrue("read by the form", list.pending);
        assertEquals(1, this.form.getScriptHandler().call("export_isPrepared", 0, new Object[0]));
        assertEquals(3, ValueStore.getInt("pvpTimes"));
        // Vex is the second rival, so its name and number fill the second button; with only two
        // rivals, the third button stays blank.
        assertEquals("Vex  No.1", this.form.findWidget("btnTiaozhan2").getText());
        assertEquals("", this.form.findWidget("btnTiaozhan3").getText());
        ValueStore.putInt("pvpCdMsg", 1);
        click("btnTiaozhan3");
        assertEquals(0, this.sent.size());
    }

    /** A cooldown that runs out while the arena is open frees the rivals' buttons at the next frames. */
    @Test
    public void cooldownEndingFreesTheChallenge() throws Exception {
        ValueStore.putInt("pkTarget1", 90119);
        set("pvpTimes", 1);
        set("cdSeconds", 30);
        set("cdEndTime", System.currentTimeMillis() - 1);
        // cdEndTime lies 1 ms in the past, yet the first resume and tap still send nothing; only
        // the resume after it frees the button.
        this.page.resume();
        click("btnTiaozhan1");
        assertEquals("still cooling down this frame", 0, this.sent.size());
        this.page.resume();
        click("btnTiaozhan1");
        assertEquals(1, this.sent.size());
        PacketBuffer challenge = this.sent.get(0);
        challenge.compressed = false;
        // The challenge's body starts with the target id stored under pkTarget1.
        challenge.unpack();
        assertEquals(90119, challenge.readInt());
    }

    /** With no challenges left the rivals' buttons take no taps. */
    @Test
    public void noChallengesLeftDisablesTheRivals() throws Exception {
        ValueStore.putInt("pkTarget1", 90119);
        ValueStore.putInt("pvpCdMsg", 1);
        set("pvpTimes", 0);
        // With pvpTimes at 0, resume blocks the rivals and writes the no-challenges text into the
        // pvptimes label.
        this.page.resume();
        click("btnTiaozhan1");
        assertEquals(0, this.sent.size());
        assertEquals("No challenges left today.", this.form.findWidget("pvptimes").getText());
    }

    private void click(String name) {
        // The tap is sent as event code 3 at 0,0; any popups it opens are cleared so they do not
        // cover the next step.
        this.form.findWidget(name).handleEvent(3, new TouchEvent(0, 0, null));
        Tracker.getHandler().clearPopups();
    }

    private void set(String name, Object value) throws ReflectiveOperationException {
        Field field = ArenaPage.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(this.page, value);
    }
}
