/*
 * Tests DownloadUtils and AppDownloadManager.installDownloadedApk: the install intent for a stored
 * APK, deferring to the host, size formatting, status mapping and file-name resolution. setUp
 * installs MemoryStore, sets a FileProvider authority, and initialises AppDownloadManager with a
 * provider whose confirmInstall answer is the hostTakesOver flag. storeApk writes a three-byte
 * file under filesDir/apks, records a matching DownloadInfo in the store and returns its id.
 */
package com.android.opensdk.download.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.MemoryStore;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * DownloadUtils. The install intent carries the APK as a FileProvider uri under the authority the host set;
 * its action and mime type are hidden ("").
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    /**
     * The install uri must use this authority. The expected content uri is this authority followed
     * by files/apks/app.apk.
     */
    private static final String AUTHORITY = "com.Nordelix.ArrowHeroMustDie.fileprovider";
    private Application app;
    private MemoryStore store;
    /**
     * Read by confirmInstall, so flipping it mid-test switches installApp between host takeover
     * and the utility's own install path.
     */
    private boolean hostTakesOver;

    private final ConfigProvider provider = new ConfigProvider() {
        @Override
        public void onPackageMismatch(int downloadId, int type, String expected, String actual, String extra) {
        }

        @Override
        public boolean shouldBlock() {
            return false;
        }

        @Override
        public boolean confirmInstall(int downloadId, boolean isBackground) {
            return hostTakesOver;
        }

        @Override
        public void onStatusChanged(int downloadId, int type, String packageName, int status, long elapsedTime) {
        }

        @Override
        public void onPackageEvent(Context context, String packageName) {
        }

        @Override
        public void onDownloadInfoReported(DownloadInfo downloadInfo) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        store = MemoryStore.install();
        AppDownloadManager.getInstance().init(app, "", null, provider, null);
        AppDownloadManager.getInstance().setFileProviderAuthority(AUTHORITY);
    }

    private int storeApk() throws Exception {
        File dir = new File(app.getFilesDir(), "apks");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.apk"))) {
            // The content is irrelevant, because installApp only needs the file to exist.
            out.write(new byte[]{1, 2, 3});
        }
        return store.put(new DownloadInfo.Builder("http://127.0.0.1/app.apk").setUrl("app.apk")
                .setSavePath(dir.getPath()).build()).getDownloadId();
    }

    @After
    public void tearDown() {
        MemoryStore.reset();
    }

    @Test
    public void installOpensTheApkThroughTheFileProvider() throws Exception {
        int id = storeApk();

        // A result of 1 means the install activity was started. Its data uri maps
        // filesDir/apks/app.apk under the provider's files path, and the read grant lets the
        // receiving app open it.
        assertEquals(1, AppDownloadManager.installDownloadedApk(app, id));

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("", intent.getAction());
        assertEquals("content://" + AUTHORITY + "/files/apks/app.apk", intent.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void installIsLeftToTheHostOrFailsWithoutTheFile() throws Exception {
        int id = storeApk();
        hostTakesOver = true;
        // When the host takes over, installApp returns 2 and starts nothing itself.
        assertEquals(2, DownloadUtils.installApp(app, id, 0, true));

        hostTakesOver = false;
        // An id missing from the store and a stored id whose file was deleted both return 0, and
        // neither starts an activity.
        assertEquals(0, DownloadUtils.installApp(app, id + 1, 0, true));
        new File(app.getFilesDir(), "apks/app.apk").delete();
        assertEquals(0, DownloadUtils.installApp(app, id, 0, true));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileSizesUseTheLargestUnitThatFits() {
        // Sizes are scaled by 1024 into the largest unit that fits: 1536 bytes gives 1.5, 3<<20
        // gives 3, and 2<<40 gives 2. The expected text uses the same DecimalFormat, so only unit
        // choice and scaling are checked.
        DecimalFormat format = new DecimalFormat("");
        assertEquals(format.format(512) + " ", DownloadUtils.formatFileSize(512));
        assertEquals(format.format(1.5) + " ", DownloadUtils.formatFileSize(1536));
        assertEquals(format.format(3) + " ", DownloadUtils.formatFileSize(3L << 20));
        assertEquals(format.format(2) + " ", DownloadUtils.formatFileSize(2L << 40));
        // Zero bytes takes a separate path from the formatted sizes.
        assertEquals("", DownloadUtils.formatFileSize(0));
    }

    @Test
    public void statusesMapToNotificationKinds() {
        // Status 4 maps to kind 1 and -2 to kind 2. Both -3 and -1 share kind 3, and 0 stays 0.
        assertEquals(0, DownloadUtils.mapStatus(0));
        assertEquals(1, DownloadUtils.mapStatus(4));
        assertEquals(2, DownloadUtils.mapStatus(-2));
        assertEquals(3, DownloadUtils.mapStatus(-3));
        assertEquals(3, DownloadUtils.mapStatus(-1));
    }

    @Test
    public void fileNamesComeFromTheUrlElseTheGivenName() {
        // The last path segment is used and the query is dropped. A URL ending in a slash falls
        // back to the given name n, while an empty URL yields an empty name.
        assertEquals("b.apk", DownloadUtils.resolveFileName("http://127.0.0.1/a/b.apk?x=1", "n", null));
        assertEquals("n", DownloadUtils.resolveFileName("http://127.0.0.1/", "n", null));
        assertEquals("", DownloadUtils.resolveFileName("", "n", null));
        // A file that does not exist counts as not installed.
        assertFalse(DownloadUtils.isApkInstalled(app, app.getFilesDir().getPath(), "none.apk"));
    }
}
