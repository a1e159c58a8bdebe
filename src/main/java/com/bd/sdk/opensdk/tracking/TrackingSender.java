package com.bd.sdk.opensdk.tracking;

import java.util.List;

/**
 * Requests tracking urls.
 */
public interface TrackingSender {
    /** Sends again every stored url. */
    void dispatchAll(String macroValue);

    void send(String macroValue, List<String> urls, boolean random);
}
