/*
 * Stream helpers: readBytes reads to the end of the stream in 8 KiB chunks and always closes the
 * input, even when a read throws.
 */
package com.xiaomi.analytics.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            close(in);
        }
        return out.toByteArray();
    }

    /**
     * Null is ignored, and an IOException from close is dropped.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
