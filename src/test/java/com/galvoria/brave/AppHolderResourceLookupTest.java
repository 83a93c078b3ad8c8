package com.galvoria.brave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.galvoria.brave.dispatch.ResourcePack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where AppHolder.loadResource takes a form or script from: the local cache, the assets, the update packs. */
@RunWith(RobolectricTestRunner.class)
public class AppHolderResourceLookupTest {
    private static final String SCRIPT = "/ui_serverlist.ui"; // shipped, version 1

    @Before
    public void setUp() throws IOException {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        AppHolder.serverCache = new ResourcePack();
        AppHolder.localCache = null;
        AppHolder.clearUpdateData();
    }

    /** A cached copy serves only while it is newer than the shipped one; merging keeps the newest. */
    @Test
    public void cachedCopyOnlyWhileNewer() throws IOException {
        byte[] shipped = AppHolder.loadResource(SCRIPT, false);
        byte[] v2 = { 2 };
        AppHolder.localCache = new ResourcePack(pack(SCRIPT, 1, new byte[] { 1 }));
        assertArrayEquals(shipped, AppHolder.loadResource(SCRIPT, false));
        AppHolder.localCache.merge(new ResourcePack(pack(SCRIPT, 2, v2)));
        AppHolder.localCache.merge(new ResourcePack(pack(SCRIPT, 1, new byte[] { 1 })));
        assertArrayEquals(v2, AppHolder.loadResource(SCRIPT, false));
    }

    /** What the assets lack comes from the update packs, the latest first; a bundled read takes it out. */
    @Test
    public void updatePacksServeWhatIsNotShipped() throws IOException {
        AppHolder.addUpdateData(pack("/frmNew.frm", 1, new byte[] { 1 }));
        AppHolder.addUpdateData(pack("/frmNew.frm", 1, new byte[] { 2 }));
        assertArrayEquals(new byte[] { 2 }, AppHolder.loadResource("/frmNew.frm", true));
        assertArrayEquals(new byte[] { 1 }, AppHolder.loadResource("/frmNew.frm", true));
        assertNull(AppHolder.loadResource("/frmNew.frm", true));
    }

    /** A resource pack as ResourcePack reads it: 3 bytes, the data's offset, then one entry. */
    private static byte[] pack(String name, int version, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[3]);
        out.writeInt(3 + 4 + 2 + 2 + name.length() + 2 + 4 + 4);
        out.writeShort(1);
        out.writeUTF(name);
        out.writeShort(version);
        out.writeInt(0);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }
}
