package com.xiaomi.analytics.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xiaomi.analytics.internal.ActionReceiverManager;

/**
 * Switches of the core update.
 */
public class ConfigFlags {

    /** Device identifiers are not readable by apps from Android 10 on, so requests leave them out. */
    public static boolean isLimited() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** Test cores are taken while the debug receiver has turned them on. */
    public static boolean isEnabled() {
        return ActionReceiverManager.sEnabled;
    }

    /** A feature is off when the app's manifest sets its meta-data key to true. */
    public static boolean isDisabled(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData != null && ai.metaData.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
