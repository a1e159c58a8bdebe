/*
 * LogFileComparator sorts log files newest first.
 */
package com.miui.zeus.crash;

import java.io.File;
import java.util.Comparator;

/* the newest log file first */
final class LogFileComparator implements Comparator<File> {
    final EventReporter owner;

    LogFileComparator(EventReporter reporter) {
        owner = reporter;
    }

    @Override
    public int compare(File a, File b) {
        // Swapping a and b puts times 200 and 100 in the order 200, then 100.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
