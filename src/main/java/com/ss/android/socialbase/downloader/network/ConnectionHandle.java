package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * An open download connection: the answer and the body to read.
 */
public interface ConnectionHandle extends ResponseInfo {
    InputStream getInputStream() throws IOException;

    void disconnect();
}
