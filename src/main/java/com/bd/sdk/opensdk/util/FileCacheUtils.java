/*
 * Resolves the SDK's cache locations. getDiskCacheDir picks the external cache folder and falls
 * back to internal storage when that is unavailable. The subfolder and file helpers build on it.
 */
package com.bd.sdk.opensdk.util;

import android.content.Context;

import java.io.File;

/**
 * Disk cache folders of the SDK, under the app's cache folder.
 */
public class FileCacheUtils {

    public static File getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getDiskCacheSubDir(Context context, String name) {
        File dir = new File(getDiskCacheDir(context), name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, and the folder is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDiskCacheFile(Context context, String dirName, String fileName) {
        // Only the subfolder is created here; the file itself is not.
        return new File(getDiskCacheSubDir(context, dirName), fileName);
    }
}
