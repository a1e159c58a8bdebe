/*
 * Filename filter used by rotateLogFile: accepts names that start with the given prefix and also
 * contain a fixed marker text.
 */
package com.miui.zeus.crash;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
    final EventReporter owner;

    final String namePrefix;

    LogFileFilter(EventReporter reporter, String namePrefix) {
        owner = reporter;

        this.namePrefix = namePrefix;
    }

    @Override
    public boolean accept(File dir, String filename) {

        return filename.startsWith(namePrefix) && filename.contains(StringHelper.decode(""));
    }
}
