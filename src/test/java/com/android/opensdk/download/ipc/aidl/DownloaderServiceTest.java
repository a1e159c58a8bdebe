/*
 * setUp builds DownloadService, takes its binder from onBind and wraps it in DownloadServiceProxy,
 * so every call on remote crosses the binder interface. MemoryStore holds the DownloadInfos and
 * RecordingTaskListener captures handed-off tasks and method calls, which lets tests compare what
 * arrives with what was sent. Argument order, return values and one-way notification calls are
 * checked. The last test shows that a task added before the service exists is held until the
 * service is created.
 */
package com.android.opensdk.download.ipc.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.android.opensdk.download.NotificationService;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The downloader host service. Calls go through DownloadServiceProxy, are parcelled, and DownloadServiceStub
 * reads them back into DownloadBinder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {
    private Application app;
    private MemoryStore store;
    private RecordingTaskListener runner;
    /**
     * Calls go through this proxy rather than the service object, so each argument and result
     * makes the full binder round trip.
     */
    private IDownloadService remote;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        store = MemoryStore.install();
        runner = RecordingTaskListener.install();
        AppContextHolder.setServiceDelegate(new DefaultServiceDelegate());
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        remote = new DownloadServiceProxy(binder);
    }

    private static DownloadInfo info(String url, String savePath) {
        // The builder argument becomes the task key and setUrl the file name app.apk, while
        // savePath is the directory.
        return new DownloadInfo.Builder(url).setUrl("app.apk").setSavePath(savePath).build();
    }

    @After
    public void tearDown() {
        MemoryStore.reset();
    }

    @Test
    public void addTaskThroughTheBinderReachesTheRunner() throws Exception {
        DownloadInfo sent = info("http://127.0.0.1/app.apk", "/tmp/dl");
        int id = sent.getDownloadId();

        // After the round trip the info is compared field by field, and it must also be saved in
        // the store under its id.
        assertTrue(remote.addTask(sent));

        assertEquals(1, runner.tasks.size());
        DownloadInfo received = runner.tasks.get(0).getDownloadInfo();
        assertEquals(id, received.getDownloadId());
        assertEquals("http://127.0.0.1/app.apk", received.getTaskKey());
        assertEquals("/tmp/dl", received.getSavePath());
        assertNotNull(store.infos.get(id));
        assertTrue(remote.isServiceAlive());
    }

    @Test
    public void argumentsAndResultsKeepTheirOrder() throws Exception {
        DownloadInfo stored = store.put(info("http://127.0.0.1/a.apk", "/tmp/dl"));
        stored.setStatusCode(-2);
        int id = stored.getDownloadId();

        // A download is named by its file name and directory, in this order.
        assertEquals(-2, remote.getTaskState("app.apk", "/tmp/dl"));
        // Swapping the two names finds nothing and yields 0, which shows the arguments keep their
        // positions in transit.
        assertEquals(0, remote.getTaskState("/tmp/dl", "app.apk"));
        assertEquals(id, remote.getDownloadInfoByName("app.apk", "/tmp/dl").getDownloadId());
        // Status -2 is reported as paused.
        assertTrue(remote.isTaskPaused(id));
        assertEquals(-2, remote.getTaskStatus(id));
        assertNull(remote.getTaskInfo(id + 1));
        List<DownloadInfo> list = remote.getDownloadList("m");
        assertEquals(1, list.size());
        assertEquals("http://127.0.0.1/a.apk", list.get(0).getTaskKey());

        // Deleting removes the record from the store and forwards a cancel for the same id to the
        // runner.
        remote.deleteTask(id);
        assertNull(remote.getTaskInfo(id));
        assertTrue(runner.calls.contains("cancel " + id));
    }

    @Test
    public void oneWayNotificationCallReachesTheNotificationService() throws Exception {
        Notification notification = new Notification.Builder(app, "c").build();

        remote.showNotification(9, notification);

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // Once notifications are disabled, the same show call starts no service.
        remote.setNotificationEnabled(false);
        remote.showNotification(9, notification);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void tasksWaitUntilTheServiceIsUp() {
        // With a fresh delegate, addTask returns true but the runner sees nothing until
        // DownloadService is created from the intent that addTask started.
        AppContextHolder.setServiceDelegate(new DefaultServiceDelegate());
        DownloadInfo sent = info("http://127.0.0.1/b.apk", "/tmp/dl");

        assertTrue(DownloadBinder.getInstance().addTask(sent));

        assertTrue(runner.tasks.isEmpty());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

        // Creating the service passes the queued task to the runner with its DownloadInfo
        // attached.
        Robolectric.buildService(DownloadService.class, started).create();
        assertEquals(1, runner.tasks.size());
        assertEquals(sent.getDownloadId(), runner.tasks.get(0).getDownloadId());
        assertFalse(runner.tasks.get(0).getDownloadInfo() == null);
    }
}
