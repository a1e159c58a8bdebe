/*
 * Static helpers that query the package manager and parse an ad's extra JSON. getVersionName,
 * canResolveIntent and isPackageInstalled answer null or false on a missing context, an empty name
 * or a failing lookup rather than throwing. The extra getters parse the JSON on each call and fall
 * back to 0 when it is empty or invalid, and getSourceId builds on getJsonId. isFileComplete
 * checks a download against its response's Content-Length.
 */
package com.bd.sdk.opensdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.androidquery.callback.AjaxStatus;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * App, package and ad-extra helpers of the SDK.
 */
public class AppUtils {

    public static String getVersionName() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks only for the basic package info. Any failure, including a missing
            // package, gives null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable t) {
            return null;
        }
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
        // starting an implicit intent requires.
        List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // turns that into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Returns null when the package is not installed or has no launch activity. Unlike the
        // other helpers, this one needs a non-null context.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return null;
        }
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(null);
        // NEW_TASK lets the intent start from a non-activity context. RESET_TASK_IF_NEEDED brings
        // an existing task of the app forward, as a launcher tap does.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static JSONObject parseExtra(String extra) {
        // Empty or malformed JSON gives null, which the getters turn into 0.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The slot id held in an ad's extra JSON (0 when absent). */
    public static int getJsonId(String extra) {
        JSONObject json = parseExtra(extra);
        return json == null ? 0 : json.optInt(XorStringDecoder.decode("", ""), 0);
    }

    /** The request time (seconds) held in an ad's extra JSON (0 when absent). */
    public static double getJsonDouble(String extra) {
        JSONObject json = parseExtra(extra);
        return json == null ? 0 : json.optDouble(XorStringDecoder.decode("", ""), 0);
    }

    /** The source id of an ad: its slot id as text. */
    public static String getSourceId(AdModel model) {
        // A null model gives null, but a model without a slot id gives "0".
        return model == null ? null : String.valueOf(getJsonId(model.getExtra()));
    }

    /** The event tag of an ad type. */
    public static String getTypeKey(int type) {
        return XorStringDecoder.decode("", "");
    }

    /** Whether a downloaded file holds the whole body the server announced. */
    public static boolean isFileComplete(File file, AjaxStatus status) {
        if (file == null || !file.exists() || status == null) {
            return false;
        }
        String length = status.getHeader("Content-Length");
        if (TextUtils.isEmpty(length)) {
            // Without a Content-Length header, any non-empty file counts as complete.
            return file.length() > 0;
        }
        try {
            // The header is trimmed before parsing: with a header of " 1024", a file of 1024 bytes
            // passes and one of 1000 fails. An unparsable header gives false.
            return file.length() == Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
