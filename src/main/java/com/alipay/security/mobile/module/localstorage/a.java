package com.alipay.security.mobile.module.localstorage;

import android.os.Environment;

import com.alipay.security.mobile.module.commonutils.c;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Values kept in files on the shared storage, one file per key, so that they outlive the app's own data.
 */
public final class a {
    /* the value of the key, or null */
    public static String a(String key) {
        File file = new File(Environment.getExternalStorageDirectory(), key);
        if (!file.isFile()) {
            return null;
        }
        return c.a(file.getParent(), file.getName());
    }

    public static void a(String key, String value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), key));
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            com.alipay.security.mobile.module.commonutils.d.a(e);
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
