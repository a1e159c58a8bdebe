package com.bd.sdk.opensdk;

/**
 * Receives the download events of the download library.
 */
public interface TTDownloadEventLogger {
    void onV3Event(Object event);

    void onEvent(Object event);

    boolean shouldFilterOpenSdkLog();
}
