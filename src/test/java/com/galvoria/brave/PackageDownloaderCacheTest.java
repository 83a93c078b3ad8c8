package com.galvoria.brave;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PackageDownloader loading an area that the device's cache holds in a newer version than the game ships. */
@RunWith(RobolectricTestRunner.class)
public class PackageDownloaderCacheTest {
    /**
     * The first load of an area reads the cached package (s7.pkg in the app's files) as soon as
     * its version says so: the area's package sets the map group it names.
     */
    @Test
    public void firstLoadTakesTheNewerCachedPackage() throws Exception {
        LoongActivity.instance = Robolectric.buildActivity(LoongActivity.class).get();
        ByteArrayOutputStream area = new ByteArrayOutputStream();
        DataOutputStream pkg = new DataOutputStream(area);
        pkg.writeUTF("area7");
        pkg.writeInt(3); // version; the game ships none of area 7
        pkg.writeShort(42); // map group
        pkg.writeShort(0); // files
        File cached = new File(LoongActivity.instance.getFilesDir(), "s7.pkg");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cached))) {
            out.writeInt(area.size());
            out.write(area.toByteArray());
        }
        new PackageDownloader(new byte[0], (short) 7, (short) 1);
        long end = System.currentTimeMillis() + 5000;
        while (AreaManager.mapGroup != 42 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the cached package was not loaded", AreaManager.mapGroup == 42);
    }
}
