/*
 * Reads the app's own version code, returning 0 when the package lookup fails.
 */
package com.xiaomi.analytics.internal.util;

import android.content.Context;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
