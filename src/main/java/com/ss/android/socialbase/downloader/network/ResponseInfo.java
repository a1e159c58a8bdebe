package com.ss.android.socialbase.downloader.network;

import java.io.IOException;

/**
 * The status and headers of an answer to a download request.
 */
public interface ResponseInfo {
    int getResponseCode() throws IOException;

    String getResponseHeader(String name);

    void release();
}
