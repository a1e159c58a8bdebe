/*
 * Empties a directory tree depth-first and keeps the top directory itself.
 */
package com.xiaomi.analytics.internal.util;

import java.io.File;

public class FileUtil {

    /** Deletes everything inside a directory, keeping the directory. */
    public static void cleanDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first so that deleting the directory afterwards can
                // succeed.
                cleanDir(child);
            }
            child.delete();
        }
    }
}
