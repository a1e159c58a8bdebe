package com.bd.sdk.opensdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The last download status of each ad's app, by ad id.
 */
public class DownloadStatusManager {

    private final Map<String, Integer> statuses = new HashMap<>();

    public synchronized void setStatus(String adId, int status) {
        statuses.put(adId, status);
    }

    public synchronized int getStatus(String adId) {
        Integer status = statuses.get(adId);
        return status == null ? 0 : status;
    }
}
