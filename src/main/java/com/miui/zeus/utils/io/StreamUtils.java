/*
 * StreamUtils closes a stream without throwing: null does nothing, and any exception from close is
 * discarded.
 */
package com.miui.zeus.utils.io;

import java.io.Closeable;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to do
        }
    }
}
