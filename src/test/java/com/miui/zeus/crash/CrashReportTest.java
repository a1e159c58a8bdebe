package com.miui.zeus.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.miui.zeus.utils.AppHelper;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.RecordingCore;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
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
 * Crash reports: CrashHandler counts an uncaught exception and starts ErrorReportService, which hands the report to
 * EventReporter. The service's three extra keys are hidden and so the same: the report's text is replaced by the
 * position id before it reaches the analytics event.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private Application app;
    private Thread.UncaughtExceptionHandler saved;
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        // the handler is a singleton that inits once per process; each test starts it afresh
        set(CrashHandler.getInstance(), "initialized", false);
        set(CrashHandler.getInstance(), "ignoredKeywords", java.util.Collections.synchronizedSet(new java.util.HashSet<String>()));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void runOffMainThread(Runnable work) throws Exception {
        Thread thread = new Thread(work);
        thread.start();
        thread.join(5000);
    }

    @Test
    public void anUncaughtExceptionIsCountedAndReportedThroughTheService() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(app, "pos-1");
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        handler.clearCrashCount();

        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handler.getCrashCount());
        assertEquals("the crash goes on to the handler installed before", 1, passedOn.size());
        assertSame(crash, passedOn.get(0));
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ErrorReportService.class.getName(), started.getComponent().getClassName());

        Analytics analytics = Analytics.getInstance(app);
        RecordingCore.drain(analytics);
        ErrorReportService service = Robolectric.buildIntentService(ErrorReportService.class, started).create().get();
        runOffMainThread(() -> service.onHandleIntent(started));

        // The stop: the report, the debug flag and the position id share the hidden key "", so the position id is
        // what the service reads as the report; the event's parameters share one hidden key too, so the event
        // keeps only the last one.
        assertEquals("pos-1", started.getStringExtra(""));
        // no analytics core is loaded, so the event waits in the facade until one is
        List<String> events = RecordingCore.drain(analytics);
        assertEquals(1, events.size());
        String last = events.get(0);
        assertTrue(last, last.contains("\"params\":{\"\":\"false\"}"));
    }

    @Test
    public void initChecksItsArgumentsAndKeywordsChooseWhichCrashesCount() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        try {
            handler.init(null, "pos");
            fail("a missing context is refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            handler.init(app, "");
            fail("a missing token is refused");
        } catch (IllegalArgumentException expected) {
        }
        handler.init(app, "pos");
        handler.clearCrashCount();
        handler.addIgnoredKeyword("NeedleError");

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("no keyword here"));
        assertEquals("a crash without any of the keywords is not reported", 0, handler.getCrashCount());
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("NeedleError"));
        assertEquals(1, handler.getCrashCount());
        assertEquals(2, passedOn.size());
    }

    @Test
    public void theDebugLogKeepsTheThirtyNewestFiles() throws Exception {
        // The log's directory and file names are hidden, so the log directory is filesDir itself; writing the
        // log fails at the hidden file mode, but the directory is trimmed first.
        File dir = app.getFilesDir();
        dir.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 32; i++) {
            File f = new File(dir, "log" + i);
            assertTrue(f.createNewFile());
            f.setLastModified(now - (32 - i) * 60000L);
        }
        EventReporter reporter = EventReporter.getInstance();
        set(reporter, "mContext", app);
        reporter.setDebugOn(true);
        runOffMainThread(() -> reporter.reportEvent("event", "detail"));
        reporter.setDebugOn(false);

        assertEquals(30, dir.listFiles().length);
        assertTrue(!new File(dir, "log0").exists() && !new File(dir, "log1").exists());
        assertTrue(new File(dir, "log2").exists() && new File(dir, "log31").exists());
    }
}
