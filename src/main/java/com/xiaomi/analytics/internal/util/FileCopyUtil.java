/*
 * Only entries under lib/<primary ABI>/ are copied, flattened by stripping that prefix. A ZIP
 * error or a write error ends the loop, so later libraries are not copied; it is only logged, and
 * the method returns normally.
 */
package com.xiaomi.analytics.internal.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes the native libraries of a core file (an APK) for this device's ABI out into the core's library directory.
 */
public class FileCopyUtil {

    public static void copyFiles(Context context, String apkPath, String dir) {
        // Build.SUPPORTED_ABIS[0] is the device's preferred ABI. Example: on arm64-v8a,
        // "lib/arm64-v8a/libx.so" is written to dir as "libx.so".
        String prefix = "lib/" + Build.SUPPORTED_ABIS[0] + "/";
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Directory entries, other ABIs and names containing ".." are skipped.
                if (entry.isDirectory() || !name.startsWith(prefix) || name.contains("..")) {
                    continue;
                }
                // readBytes closes this entry stream itself.
                InputStream in = zip.getInputStream(entry);
                FileOutputStream out = new FileOutputStream(new File(dir, name.substring(prefix.length())));
                try {
                    out.write(StreamUtils.readBytes(in));
                } finally {
                    StreamUtils.close(out);
                }
            }
        } catch (Exception e) {
            Log2.debug("copyFiles " + e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
        }
    }
}
