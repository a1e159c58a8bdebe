package com.miui.zeus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class SystemUtils {
    private SystemUtils() {
    }

    /* 1 when the app is a system app (or an updated one), else 0 */
    public static int getSystemFlag() {
        Context context = AppHelper.getApplicationContext();
        if (context == null) {
            return 0;
        }
        int flags = context.getApplicationInfo().flags;
        return (flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0 ? 1 : 0;
    }
}
