package com.xiaomi.analytics.internal.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * A downloaded core is taken only when it is signed with the app's own key.
 */
public class ResultChecker {
    static volatile Context sContext;

    public static boolean check(String certHash) {
        Context context = sContext;
        if (TextUtils.isEmpty(certHash) || context == null) {
            return false;
        }
        return certHash.equals(ContextUtil.computeFileHash(context, new File(context.getPackageCodePath())));
    }
}
