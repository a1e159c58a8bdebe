package com.xiaomi.game.plugin.stat.device;

import android.content.Context;

import java.io.File;

/**
 * The directory the crash reporter keeps its reports in; made when missing.
 */
class ReportStore {
    final Context context;
    final File dir;

    ReportStore(Context context, String cacheDir) {
        this.context = context;
        this.dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
