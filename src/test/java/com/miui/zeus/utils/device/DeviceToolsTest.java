/*
 * Tests the device helpers. One test builds a small zip in the cache directory and checks which
 * entries ZipExtractor copies. Another checks the fallbacks that SystemProp, DeviceInfo and
 * ClientInfo return when their lookup names are hidden. A third calls the main-thread guard from
 * the test thread and from a worker thread. setUp initialises AppHelper with the application
 * before each test.
 */
package com.miui.zeus.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.clientInfo.ClientInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Native-library extraction from a zip, and the device facts DeviceInfo, SystemProp and ClientInfo give.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
    }

    @Test
    public void extractOpensTheZipAndKeepsOnlyWhitelistedLibraries() throws Exception {
        // The archive holds two native libraries for different ABIs and one non-library entry;
        // each entry's bytes are its own name.
        File zip = new File(app.getCacheDir(), "plugin.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"lib/arm64-v8a/libad.so", "lib/x86/libad.so", "classes.dex"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        // target need not exist beforehand; the isDirectory assert shows that extract creates it
        // even when nothing is copied.
        File target = new File(app.getFilesDir(), "libs");

        assertTrue(ZipExtractor.extract(app, zip.getAbsolutePath(), target.getAbsolutePath()));
        assertTrue(target.isDirectory());
        // The stop: the entry prefix, the path separator and the ABI names are hidden, so no entry matches the
        // whitelist and nothing is copied.
        assertEquals(0, target.listFiles().length);

        // The same call with a path that does not exist returns false.
        assertFalse("a missing zip fails", ZipExtractor.extract(app, zip.getAbsolutePath() + ".missing",
                target.getAbsolutePath()));
    }

    @Test
    public void deviceFactsFallBackWhereTheirNamesAreHidden() throws Exception {
        // The two-argument get returns the given default, and the one-argument form returns an
        // empty string.
        assertEquals("the property class is hidden, so the default comes back", "def", SystemProp.get("ro.x", "def"));
        assertEquals("", SystemProp.get("ro.x"));
        assertEquals("the activity service's name is hidden", "", DeviceInfo.getCurrentProcessName(app));
        assertNull("the telephony service's name is hidden", DeviceInfo.getHashedDeviceId(app));
        assertFalse(DeviceInfo.isDebugEnabled());
        // -1 is the version code returned for a package the package manager does not know.
        assertEquals(-1, DeviceInfo.getVersionCode(app, "no.such.package"));

        JSONObject device = ClientInfo.buildDeviceInfo(app);
        JSONObject user = ClientInfo.buildUserInfo(app);
        JSONObject pkg = ClientInfo.buildPackageInfo(app);
        // every key is hidden, so each object holds one entry, the last value put
        assertEquals(1, device.length());
        // the last value put is the MAC address, which Robolectric lacks: a null removes the one entry
        assertEquals(0, user.length());
        assertEquals(1, pkg.length());
        // The package info's single entry is the current version code, stored under the empty key.
        assertEquals(DeviceInfo.getCurrentVersionCode(app), pkg.getInt(""));
        // An empty package name gives no app info at all.
        assertNull(ClientInfo.buildAppInfo(app, ""));
    }

    @Test
    public void assertNotMainThreadThrowsOnlyOnTheMainThread() throws Exception {
        // The Robolectric test thread is the main thread, so the guard must throw here. If it
        // returns instead, the AssertionError fails the test; it is an Error, so the
        // RuntimeException catch does not swallow it.
        try {
            DeviceInfo.assertNotMainThread();
            throw new AssertionError("expected a RuntimeException on the main thread");
        } catch (RuntimeException expected) {
        }
        // A one-slot array lets the worker lambda hand back whatever it caught, since a lambda can
        // only capture effectively final locals.
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                DeviceInfo.assertNotMainThread();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join(5000);
        // null means the guard returned normally off the main thread; the join is capped at 5000
        // ms so a stuck worker cannot hang the run.
        assertNull(thrown[0]);
    }
}
