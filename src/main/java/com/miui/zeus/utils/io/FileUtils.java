package com.miui.zeus.utils.io;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /* lets other apps read the file (a debug log in the app's own files) */
    public static void makeReadable(File file) {
        if (file != null) {
            file.setReadable(true, false);
        }
    }

    /* lets other apps list and read the directory */
    public static void makeReadableExecutable(File dir) {
        if (dir != null) {
            dir.setReadable(true, false);
            dir.setExecutable(true, false);
        }
    }
}
