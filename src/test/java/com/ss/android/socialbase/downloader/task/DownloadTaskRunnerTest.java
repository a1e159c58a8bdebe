/*
 * Drives DownloadTaskRunner against a scripted HTTP server on the loopback address, then checks
 * the listener events, request lines, failure codes and task fields each run leaves behind. serve
 * starts a thread that answers each connection with the next scripted status and records its
 * request line. task builds a prepared TaskConfig whose listener appends event names to events and
 * keeps the last exception in failure. setUp resets the engine's static parts in AppContextHolder
 * before each test. runWhileWaiting uses the gate latch to hold an answer back so pause or cancel
 * lands while a request is open, and storeHolding swaps in a storage proxy that serves a stored
 * task row.
 */
package com.ss.android.socialbase.downloader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadService;
import com.android.opensdk.download.ipc.aidl.DownloadTaskStorage;
import com.ss.android.socialbase.downloader.constants.ConnectState;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.AbstractDownloadListener;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The segmented download engine run against a server on 127.0.0.1. The request headers the
 * engine adds have hidden names, so a plain socket server answers them; the length header's name
 * is hidden too (the length stays unknown, one segment), and so is the temporary file's name:
 * every run stops when the body is to be written (1021).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskRunnerTest {
    private ServerSocket server;
    private Thread serverThread;
    /**
     * Filled on the server and engine threads and read on the test thread, hence synchronized
     * lists.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Written by the listener on the engine's thread; volatile so the test thread sees the last
     * value.
     */
    private volatile DownloadException failure;
    /**
     * Null means answer at once; runWhileWaiting sets it and the server thread reads it before
     * each answer.
     */
    private volatile CountDownLatch gate;
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // the engine's own parts, whatever an earlier test of the process registered
        AppContextHolder.setConnectionFactory(null);
        AppContextHolder.setTaskStorage(null);
        AppContextHolder.setTaskListener(null);
        // A fresh directory per test keeps a partial file from one test out of another.
        saveDir = Files.createTempDirectory("dl").toFile();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared here too, because storeHolding installs a proxy that would otherwise keep
        // serving its row.
        AppContextHolder.setTaskStorage(null);
        if (server != null) {
            // Closing the socket makes accept throw, which ends the server loop; join then waits
            // at most 2 s.
            server.close();
            serverThread.join(2000);
        }
    }

    // Answers each connection with the next status; the last one repeats. gate (if set) holds an answer back.
    private String serve(final int... statuses) throws Exception {
        // Port 0 takes any free port, and binding to loopback keeps the server local.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // If no connection comes within 5 s, accept throws and the server thread ends.
        server.setSoTimeout(5000);
        serverThread = new Thread(() -> {
            try {
                for (int n = 0; ; n++) {
                    try (Socket socket = server.accept()) {
                        // ISO-8859-1 maps each byte to one char, so the request line is read
                        // unchanged.
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                        // The first line is the request line, for example "GET /files/app.apk
                        // HTTP/1.1", which the first test compares.
                        requests.add(in.readLine());
                        // Reads and discards the headers up to the blank line so the answer
                        // follows the whole request.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        }
                        // The field is read once, so the wait uses the latch as it was when this
                        // answer began.
                        CountDownLatch hold = gate;
                        if (hold != null) {
                            // Waits at most 5 s even if the latch is never released.
                            hold.await(5, TimeUnit.SECONDS);
                        }
                        // Past the end the last status repeats: serve(412, 200) answers connection
                        // 0 with 412 and connections 1, 2 and later with 200.
                        int status = statuses[Math.min(n, statuses.length - 1)];
                        OutputStream out = socket.getOutputStream();
                        // Every answer carries the same five-byte body and closes the connection,
                        // so each try opens a new connection and adds one request line.
                        out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello")
                                .getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
                // the socket was closed, or nobody came in time
            }
        });
        serverThread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/files/app.apk";
    }

    private TaskConfig task(DownloadInfo.Builder builder) {
        DownloadInfo info = builder.setSavePath(saveDir.getPath()).setUrl("app.apk").build();
        // Status 1 marks the task prepared; the second test shows that a runner started on a
        // paused task (status -2) does nothing.
        info.setStatusCode(1);
        // Each callback is recorded as a word; onRetry appends the task's status at that moment,
        // for example "retry5".
        return new TaskConfig(info).setDownloadListener(new AbstractDownloadListener() {
            @Override
            public void onPrepare(DownloadInfo i) {
                events.add("prepare");
            }

            @Override
            public void onStart(DownloadInfo i) {
                events.add("start");
            }

            @Override
            public void onProgress(DownloadInfo i) {
                events.add("progress");
            }

            @Override
            public void onFailed(DownloadInfo i, DownloadException e) {
                failure = e;
                events.add("failed");
            }

            @Override
            public void onRetry(DownloadInfo i) {
                events.add("retry" + i.getStatus());
            }

            @Override
            public void onPause(DownloadInfo i) {
                events.add("pause");
            }

            @Override
            public void onCanceled(DownloadInfo i) {
                events.add("canceled");
            }
        });
    }

    @Test
    public void aRunFetchesTheTaskUrlAndStopsAtTheHiddenTempFileName() throws Exception {
        String url = serve(200);
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(0));
        // run is called on the test thread, so events and failure are settled when it returns.
        new DownloadTaskRunner(config, null).run();

        DownloadInfo info = config.getDownloadInfo();
        // S1: the url fetched is the task key, not the file name
        assertEquals("GET /files/app.apk HTTP/1.1", requests.get(0));
        assertEquals(List.of("start", "failed"), events);
        assertEquals(1021, failure.getErrorCode());
        // After the failure the task's status is -1, its total stays -1 because the length is
        // unknown, and it has one chunk.
        assertEquals(-1, info.getStatus());
        assertEquals(-1L, info.getTotalBytes());
        assertEquals(1, info.getChunkCount());
        // DownloadStore: the database name is hidden, so no row is ever stored
        assertFalse(AppContextHolder.getTaskStorage().updateDownloadInfo(info));
        assertNull(AppContextHolder.getTaskStorage().getDownloadInfo(info.getDownloadId()));
    }

    @Test
    public void pauseAndCancelStopARunningTaskAndOnlyAPreparedTaskResumes() throws Exception {
        String url = serve(200);
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(0));
        DownloadInfo info = config.getDownloadInfo();
        DownloadTaskRunner runner = new DownloadTaskRunner(config, null);
        // Pauses while the server holds its answer to the first request; the task ends with status
        // -2 and is no longer running.
        runWhileWaiting(runner, 1, runner::pause);
        assertEquals(List.of("start", "pause"), events);
        assertEquals(-2, info.getStatus());
        assertFalse(runner.isRunning());

        // a paused task is not run again until it is prepared (status 1)
        new DownloadTaskRunner(config, null).run();
        // Still two events: the run on the paused task returned without any callback.
        assertEquals(2, events.size());
        info.setStatusCode(1);
        // The partial file is saveDir/app.apk, named by setUrl; cancel must delete it.
        File partial = new File(saveDir, "app.apk");
        assertTrue(partial.createNewFile());
        DownloadTaskRunner resumed = new DownloadTaskRunner(config, null);
        // The count is 2 because the server already saw one request in the paused run.
        runWhileWaiting(resumed, 2, resumed::cancel);
        assertEquals(List.of("start", "pause", "start", "canceled"), events);
        assertEquals(-4, info.getStatus());
        assertFalse(partial.exists());
    }

    // S6: a resumed download goes on after a partial answer (206) and restarts from zero after a full one (200).
    @Test
    public void aResumedDownloadGoesOnAfterAPartialAnswerAndRestartsAfterAFullOne() throws Exception {
        String url = serve(206, 200);
        // A stored row for the same url with 3 bytes downloaded and paused status (-2);
        // storeHolding serves it whatever id is asked.
        DownloadInfo stored = new DownloadInfo.Builder(url).setSavePath(saveDir.getPath()).setUrl("app.apk").build();
        stored.setDownloadedBytes(3);
        stored.setStatusCode(-2);
        storeHolding(stored);

        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(0));
        new DownloadTaskRunner(config, null).run();
        assertEquals(1021, failure.getErrorCode());
        // After the 206 answer the fresh task shows the stored 3 bytes, so the run resumed from
        // the stored row before failing at 1021.
        assertEquals(3, config.getDownloadInfo().getDownloadedBytes());

        config = task(new DownloadInfo.Builder(url).setMaxRetry(0));
        new DownloadTaskRunner(config, null).run();
        // The second run gets 200 to its resumed request and ends with 1018; one request per run
        // makes two in all.
        assertEquals(1018, failure.getErrorCode());
        assertEquals(2, requests.size());
    }

    // A store that holds the row (the engine's own store cannot open its database: its name is hidden).
    private void storeHolding(DownloadInfo stored) {
        // getDownloadInfo always answers with the stored row and getDownloadChunks with an empty
        // list; any other method returns false if it returns boolean, otherwise null.
        AppContextHolder.setTaskStorage((DownloadTaskStorage) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DownloadTaskStorage.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDownloadInfo":
                            return stored;
                        case "getDownloadChunks":
                            return new ArrayList<>();
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
    }

    // Shared storage needs the storage permission, whose name is hidden: a flow error, failed at once despite retries left.
    @Test
    public void aSavePathOnSharedStorageStopsAtTheHiddenPermissionWithoutRetry() throws Exception {
        String url = serve(200);
        // A save path under the external storage directory, unlike the temp directory of the other
        // tests.
        saveDir = new File(Environment.getExternalStorageDirectory(), "dl");
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(3));
        new DownloadTaskRunner(config, null).run();

        assertEquals(List.of("start", "failed"), events);
        assertEquals(1019, failure.getErrorCode());
        // No request was made: the run failed before connecting, and with three retries left no
        // onRetry came.
        assertEquals(0, requests.size());
    }

    // Runs the task in a thread and calls stop while the server holds back its answer to request number count.
    private void runWhileWaiting(DownloadTaskRunner runner, int count, Runnable stop) throws Exception {
        // A new latch on each call, so a release from an earlier call cannot let the answer
        // through early.
        gate = new CountDownLatch(1);
        Thread thread = new Thread(runner);
        thread.start();
        // Polls every 10 ms for up to 5 s until the server has recorded count requests.
        for (int i = 0; i < 500 && requests.size() < count; i++) {
            Thread.sleep(10);
        }
        stop.run();
        // The held answer is released only after stop has run, so the runner sees the response
        // after it was stopped.
        gate.countDown();
        thread.join(5000);
    }

    @Test
    public void eachFailureUsesOneRetryUntilNoneIsLeft() throws Exception {
        String url = serve(200);
        // Two retries mean three requests (the first try plus two), two "retry5" events, a final
        // failure and a retried count of 2.
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(2));
        new DownloadTaskRunner(config, null).run();

        assertEquals(List.of("start", "retry5", "retry5", "failed"), events);
        assertEquals(3, requests.size());
        assertEquals(1021, failure.getErrorCode());
        assertEquals(2, config.getDownloadInfo().getRetriedCount());
    }

    @Test
    public void aPreconditionFailedAnswerRestartsTheDownloadWithoutFailing() throws Exception {
        // The 412 on the first request is followed by a second request that gets 200; no onRetry
        // is called, and that run then fails at 1021.
        String url = serve(412, 200);
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(1));
        new DownloadTaskRunner(config, null).run();

        assertEquals(2, requests.size());
        assertEquals(List.of("start", "failed"), events);
        assertEquals(1021, failure.getErrorCode());
    }

    @Test
    public void aServerErrorWithRetryDelayWaitsForTheAlarm() throws Exception {
        String url = serve(500);
        TaskConfig config = task(new DownloadInfo.Builder(url).setMaxRetry(3).setNeedsAuth(true))
                .setNetClient((retried, count) -> 60000L);
        new DownloadTaskRunner(config, null).run();

        DownloadInfo info = config.getDownloadInfo();
        assertEquals(1, requests.size());
        // Only one request and no failure: the run ends after onRetry, with the task's status 7,
        // and leaves the task waiting.
        assertEquals(List.of("start", "retry7"), events);
        assertEquals(ConnectState.WAITING, info.getConnectState());
        assertTrue(info.canResumeFromError());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        // The scheduled alarm's pending intent is read back to find which component it would
        // start.
        Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DownloadService.class.getName(), fired.getComponent().getClassName());

        // the alarm starts the service, whose delegate resumes the stored task: its next try reaches the server
        storeHolding(info);
        // Starting the service with the alarm's intent (flags 0, start id 1) lets it pick up the
        // stored task; the poll below waits up to 5 s for a second request.
        Robolectric.buildService(DownloadService.class, fired).create().startCommand(0, 1);
        for (int i = 0; i < 500 && requests.size() < 2; i++) {
            Thread.sleep(10);
        }
        // At least two, since the server keeps answering 500 and further tries may already have
        // come in.
        assertTrue(requests.size() >= 2);
    }
}
