/*
 * Runs two extended script calls on a bare ScriptVm that has no window. Call 742 builds an
 * invitation text from its three string arguments and sends it by SMS, which Robolectric's
 * SmsManager shadow records. Call 816 passes a download address on to the update manager and
 * raises the version checker's flag.
 */
package com.galvoria.brave.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.UpdateManager;
import com.galvoria.brave.dispatch.ValueStore;
import com.mibetra.brave.ui.DialogWindow;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** The script natives of the invite (742) and of the update notice (816). */
@RunWith(RobolectricTestRunner.class)
public class ScriptVmSocialNativesTest {
    private ScriptVm vm;

    @Before
    public void setUp() throws Exception {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        this.vm = new ScriptVm((DialogWindow) null);
        // initHeap is private, so it is called by reflection before any test stores its string
        // arguments with storeObject.
        Method initHeap = ScriptVm.class.getDeclaredMethod("initHeap");
        initHeap.setAccessible(true);
        initHeap.invoke(this.vm);
    }

    /** 742 sends the invitation by SMS on today's platforms too, and tells the script it went. */
    @Test
    public void inviteGoesOutBySms() throws Exception {
        // The arguments are the handles storeObject returns: the sender's number, the server name,
        // then the number the message goes to.
        this.vm.runExtendedCall((short) 742, new int[] { this.vm.storeObject("13800000000"),
                this.vm.storeObject("Server 1"), this.vm.storeObject("13900000000") });
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000000", sms.getDestinationAddress());
        assertEquals("Add me as a contact on server Server 1, my number is 13800000000.", sms.getText());
        assertEquals("YES", ValueStore.getString("contactSend"));
    }

    /** 816 hands the address of a newer client: the download takes it and the game loop offers it. */
    @Test
    public void newerClientIsOffered() throws Exception {
        LoongActivity.updateManager = new UpdateManager(LoongActivity.instance);
        // The flag is cleared first, so the assertion below shows that call 816 itself set it.
        LoongActivity.versionChecker.hasNewVersion = false;
        this.vm.runExtendedCall((short) 816, new int[] { this.vm.storeObject("http://example.invalid/Hero.apk") });
        assertEquals("http://example.invalid/Hero.apk", LoongActivity.updateManager.url);
        assertTrue(LoongActivity.versionChecker.hasNewVersion);
    }
}
