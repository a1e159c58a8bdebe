package com.xiaomi.analytics.internal.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetUtil {

    /** Copies an asset of the app to a file; on failure no file is left. */
    public static void copyAsset(Context context, String name, String dst) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(name);
            byte[] data = StreamUtils.readBytes(in);
            out = new FileOutputStream(dst);
            out.write(data);
        } catch (Exception e) {
            StreamUtils.close(out);
            out = null;
            new java.io.File(dst).delete();
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
    }
}
