package com.ss.android.ad.api.config;

import com.ss.android.a.a.c.d;

/** Takes the download layer's log events: now, or queued with the others. */
public interface LogService {
    void logNow(d event);

    void logQueued(d event);
}
