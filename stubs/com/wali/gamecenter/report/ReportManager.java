package com.wali.gamecenter.report;

import android.content.Context;

/**
 * Stand-in for the game center report SDK's entry (host: its report server, absent here). Init keeps the context;
 * reports sent through it are dropped, as when the server cannot be reached.
 */
public final class ReportManager {
    private static Context sContext;

    private ReportManager() {
    }

    public static void Init(Context context) {
        sContext = context;
    }

    static Context getContext() {
        return sContext;
    }
}
