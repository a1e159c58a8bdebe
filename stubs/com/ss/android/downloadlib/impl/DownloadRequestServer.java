/*
 * Stand-in for the host app's network client that the download layer's DownloadCallback sends its reports through (the
 * report server is not here): the request fails and nothing answers, which the layer's callers (fire and forget) accept.
 */
package com.ss.android.downloadlib.impl;

import android.util.Log;

import com.ss.android.ad.api.config.DownloadCallback;

import java.util.Map;

public class DownloadRequestServer implements DownloadCallback {
    @Override
    public void sendRequest(String method, String url, Map<String, Object> params, Object listener) {
        Log.w("DownloadRequestServer", method + " \"" + url + "\" failed: no server");
    }
}
