/*
 * Stand-in for the ad SDK's event log server that the download layer's LogService sends to (the server is not here):
 * every event fails to go out and is dropped, as the layer drops events it cannot deliver.
 */
package com.ss.android.downloadlib.impl;

import android.util.Log;

import com.ss.android.a.a.c.d;
import com.ss.android.ad.api.config.LogService;

public class EventLogServer implements LogService {
    @Override
    public void logNow(d event) {
        drop(event);
    }

    @Override
    public void logQueued(d event) {
        drop(event);
    }

    private void drop(d event) {
        Log.w("EventLogServer", "event not delivered, no server: " + event);
    }
}
