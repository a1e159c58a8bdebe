package com.ss.android.ad.api.config;

import java.util.Map;

/** Sends an HTTP request for the download layer (the host app's network client). */
public interface DownloadCallback {
    void sendRequest(String method, String url, Map<String, Object> params, Object listener);
}
