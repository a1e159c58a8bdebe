package com.ss.android.crash.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.Nordelix.ArrowHeroMustDie.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The ANR reporter: started from the launcher; a stall of the main thread is dispatched to a report. */
@RunWith(RobolectricTestRunner.class)
public class AnrReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> reports = new CopyOnWriteArrayList<>();

    private CrashLogReporter recordingReporter() {
        CrashLogReporter reporter = new CrashLogReporter(app) {
            @Override
            public void report(int what, String data) {
                super.report(what, data);
                reports.add(what);
            }
        };
        reporter.start();
        return reporter;
    }

    @Test
    public void theStartSetsTheReporterGoing() {
        Shadows.shadowOf(app).grantPermissions("");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the start also installs com.miui's crash handler, which ends the process on any uncaught exception in any
        // thread (another group's background thread may throw later): the JVM's default is put back for the test run
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNotNull(CrashReporter.getInstance());
        boolean watching = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            watching |= thread instanceof MainLooperWatchdog && thread.isAlive();
        }
        assertTrue(watching);
    }

    @Test
    public void aStallIsReportedAndTheReportStopsAtTheHiddenForegroundCheck() throws Exception {
        CrashLogReporter reporter = recordingReporter();
        // the main looper is paused here, so the watchdog's tick never runs: a stall
        new MainLooperWatchdog(reporter, 50).start();
        long deadline = System.currentTimeMillis() + 3000;
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // 100: the thread stacks are to be collected; report() returns at isAppInForeground (getSystemService(""))
        assertEquals(Integer.valueOf(100), reports.get(0));
    }

    @Test
    public void anInterruptedWatchdogEnds() throws Exception {
        MainLooperWatchdog watchdog = new MainLooperWatchdog(new CrashLogReporter(app), 1000);
        watchdog.start();
        Thread.sleep(100);
        watchdog.interrupt();
        watchdog.join(3000);
        assertFalse(watchdog.isAlive());
    }

    @Test
    public void aMainLooperThatRunsItsTicksIsNoStall() throws Exception {
        CrashLogReporter reporter = recordingReporter();
        new MainLooperWatchdog(reporter, 100).start();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(reports.isEmpty());
    }
}
