/*
 * Exercises the install side: DownloadService started with intents, DownloadReceiver handling a
 * package-added broadcast, and InstallTask reading a downloaded APK. The inline ConfigProvider and
 * ConditionChecker append a short label to calls whenever the code under test consults them. Each
 * test can therefore assert exactly which host hooks fired and in what order. setUp points
 * AppContextHolder at the application and MemoryStore and initialises AppDownloadManager with both
 * hooks, and tearDown restores the shared state afterwards.
 */
package com.android.opensdk.download.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.MemoryStore;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The download service and receiver, and InstallTask. Every action of the service and the receiver is
 * hidden ("" once decoded), so both stop at the action test; InstallTask reports the install start to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Application app;
    /**
     * Shared log of host-hook calls. Status entries embed id, type, package and status, so one
     * string comparison covers the whole call.
     */
    private final List<String> calls = new ArrayList<>();

    final ConfigProvider provider = new ConfigProvider() {
        @Override
        public void onPackageMismatch(int downloadId, int type, String expected, String actual, String extra) {
            calls.add("mismatch");
        }

        @Override
        public boolean shouldBlock() {
            return false;
        }

        @Override
        public boolean confirmInstall(int downloadId, boolean isBackground) {
            calls.add("confirm");
            // Answering false keeps installation with the SDK instead of letting the host take it
            // over.
            return false;
        }

        @Override
        public void onStatusChanged(int downloadId, int type, String packageName, int status, long elapsedTime) {
            calls.add("status " + downloadId + " " + type + " " + packageName + " " + status);
        }

        @Override
        public void onPackageEvent(Context context, String packageName) {
            calls.add("package " + packageName);
        }

        @Override
        public void onDownloadInfoReported(DownloadInfo downloadInfo) {
        }
    };

    final ConditionChecker checker = new ConditionChecker() {
        @Override
        public boolean isAllowed(Context context) {
            calls.add("allowed");
            // Logs the call and allows it, so a receiver test can see that this check was
            // consulted.
            return true;
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public DialogBuilder createDialogBuilder(Activity activity) {
            return null;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MemoryStore.install();
        AppDownloadManager.getInstance().init(app, "", checker, provider, null);
    }

    @After
    public void tearDown() {
        MemoryStore.reset();
    }

    @Test
    public void serviceStopsAtItsHiddenActions() {
        // Both actions are sent with extra value 5. In either case the service stops itself,
        // consults no hook and launches no activity.
        for (String action : new String[]{"", "install"}) {
            Intent intent = new Intent(app, DownloadService.class).setAction(action).putExtra("", 5);
            DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();

            assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        }
        assertTrue(calls.isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void receiverAsksTheHostThenStopsAtItsHiddenActions() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"));

        new DownloadReceiver().onReceive(app, added);

        // Only the isAllowed check runs and no service is started afterwards, so the broadcast
        // goes no further than that check.
        assertEquals(1, calls.size());
        assertEquals("allowed", calls.get(0));
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void receiverIgnoresEverythingWithoutAHostCheck() {
        // Re-initialising with a null checker makes the receiver return before reaching the
        // provider, which leaves calls empty.
        AppDownloadManager.getInstance().init(app, "", null, provider, null);

        new DownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x")));

        assertTrue(calls.isEmpty());
    }

    @Test
    public void installTaskReportsThePackageOfTheDownloadedApk() throws Exception {
        Properties config = new Properties();
        // The path of a real APK is read from a test config on the classpath and copied in as
        // app.apk, so InstallTask has a parsable package to read.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File dir = app.getFilesDir();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), new File(dir, "app.apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The builder argument becomes the task key, while setUrl supplies the file name, placing
        // the download at filesDir/app.apk.
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/app.apk").setUrl("app.apk").setSavePath(dir.getPath()).build();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

        new InstallTask(service, info, provider).run();
        // A second task points at b.apk, which does not exist. It reports nothing, so exactly one
        // status call is expected.
        DownloadInfo missing = new DownloadInfo.Builder("http://127.0.0.1/b.apk").setUrl("b.apk").setSavePath(dir.getPath()).build();
        new InstallTask(service, missing, provider).run();

        assertEquals(1, calls.size());
        // The single call carries the download id, type 1, the package name read from the APK and
        // status -3.
        assertEquals("status " + info.getDownloadId() + " 1 com.Nordelix.ArrowHeroMustDie -3", calls.get(0));
    }
}
