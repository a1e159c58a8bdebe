package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.info.HttpHeader;

import java.io.IOException;
import java.util.List;

/**
 * Opens the connections of the download engine (set in AppContextHolder).
 */
public interface ConnectionFactory {
    ConnectionHandle openConnection(int policy, String url, List<HttpHeader> headers) throws IOException;
}
