package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Logs, and the daily record files.
 */
public final class d {
    private static final String TAG = "d";

    public static void a(Throwable t) {
        LogUtils.logException(t);
    }

    public static void a(String message) {
        Log.i(TAG, message);
    }

    /* appends the content as one line to the file in the directory, which is made when missing */
    public static void a(String dir, String file, String content) {
        FileOutputStream out = null;
        try {
            File parent = new File(dir);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(new File(parent, file), true);
            out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            a(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
        }
    }
}
