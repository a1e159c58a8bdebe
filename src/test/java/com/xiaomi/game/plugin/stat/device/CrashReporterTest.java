package com.xiaomi.game.plugin.stat.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.util.StatHelper;
import com.xiaomi.gamecenter.alipay.stat.StatInitializer;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Game statistics, started by the app's StatInitializers (MiGamePluginStat -> StatReporter, CrashReporter).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void startsOnceAndStopsAtTheHiddenCharsetAndUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatInitializer.initStat(context);
        MiGamePluginStatConfig config = CrashReporter.getInstance().config;
        assertNotNull(config);
        assertTrue(config.isReportEnabled());
        assertTrue(new File(config.getCacheDir()).isDirectory());

        // the second initializer finds the statistics started and leaves them as they are
        com.xiaomi.gamecenter.wxwap.report.StatInitializer.init(context);
        assertSame(config, CrashReporter.getInstance().config);

        // a crash report is built, but its query uses a hidden charset, so there is nothing to send or keep
        assertNull(StatHelper.toQueryString(new TreeMap<>(Collections.singletonMap("k", "v"))));
        assertTrue(CrashReporter.getInstance().reportCrash(new IllegalStateException("boom")));
        assertFalse(CrashReporter.getInstance().reportCrash(null));
        assertThrows(MalformedURLException.class, () -> ReportHttpClient.postCrashAndCheck(context, "k=v"));
        // a stored report that can't be posted is not taken as sent, so the retry keeps it
        assertFalse(CrashReporter.getInstance().sendReport("k=v"));
    }

    @Test
    public void anUncaughtExceptionIsReportedThenHandedToTheHandlerBefore() {
        StatInitializer.initStat(RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add("handed on"));
        try {
            // the stats' start (once a process) hooks the crash report in front of the handler it finds
            CrashReporter.getInstance().init(CrashReporter.getInstance().config);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException() {
                        @Override
                        public String getMessage() {
                            seen.add("reported");
                            return "boom";
                        }
                    });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(testHandler);
        }
        assertEquals("reported", seen.get(0));
        assertEquals("handed on", seen.get(seen.size() - 1));
    }

    @Test
    public void storedReportsAreJoinedInOrder() {
        assertEquals("a|b|c", StatHelper.join("|", Arrays.asList("a", "b", "c")));
        assertEquals("", StatHelper.join("|", Collections.<String>emptyList()));
    }
}
