/*
 * Stand-in for the device-info library's request to its server (a native library and a server that are not here): the
 * request fails at once, so no answer is parsed and no report is recorded.
 */
package com.ss.sys.ces.request;

import android.content.Context;
import android.util.Log;

public class LibraryRequest {
    private final String url;

    public LibraryRequest(Context context, String url) {
        this.url = url;
    }

    public void startRequest(int type, int retryCount, Object extra) {
        Log.w("LibraryRequest", "request to \"" + url + "\" failed: no server");
    }
}
