/*
 * CrashReporter is initialised with a context and API token, then reads or clears the stored crash
 * count.
 */
package com.miui.zeus.crash;

import android.content.Context;

/**
 * Reports the app's uncaught exceptions.
 */
public interface CrashReporter {
    void init(Context context, String apiToken);

    void addIgnoredKeyword(String keyword);

    int getCrashCount();

    void clearCrashCount();
}
