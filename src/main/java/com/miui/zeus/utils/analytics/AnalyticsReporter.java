/*
 * Sends analytics actions to the com.xiaomi.analytics tracker without blocking the caller. The
 * shared Analytics instance is created when the class loads, and its debug mode follows the app's
 * debug flag. track first applies the privacy gate and then drops a null action or an empty config
 * key. Valid calls become a TrackTask on ThreadHelper.executor.
 */
package com.miui.zeus.utils.analytics;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.DeviceUtils;
import com.miui.zeus.utils.ThreadHelper;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

public final class AnalyticsReporter {
    static Analytics sAnalytics = Analytics.getInstance(AppHelper.getApplicationContext());

    static {
        sAnalytics.setDebugOn(AppHelper.isDebug());
    }

    static LogEvent.IdType getIdType() {
        // Global ROMs report with GUID IDs and all other ROMs use the default ID type.
        return !DeviceUtils.isGlobalRom() ? LogEvent.IdType.TYPE_DEFAULT : LogEvent.IdType.TYPE_GUID;
    }

    private static boolean isReportAllowed() {
        // Non-global ROMs may always report, while global ROMs need the stored privacy consent.
        return !DeviceUtils.isGlobalRom() || DeviceUtils.isPrivacyAllowed(AppHelper.getApplicationContext());
    }

    public static void track(String configKey, Action action) {
        if (!isReportAllowed()) {
            Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
            return;
        }
        if (action == null || TextUtils.isEmpty(configKey)) {
            Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
        } else {
            ThreadHelper.executor.execute(new TrackTask(StringHelper.decode(""), StringHelper.decode(""), configKey, action));
        }
    }
}
