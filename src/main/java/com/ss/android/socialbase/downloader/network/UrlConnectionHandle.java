/*
 * Wraps an HttpURLConnection. open sets the method, 30-second connect and read timeouts, redirect
 * following and the given headers, then connects. The handle exposes the status, the headers and a
 * body stream that opens on first use. release closes only that stream, and disconnect closes the
 * stream and then the connection.
 */
package com.ss.android.socialbase.downloader.network;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.info.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The engine's own connection over HttpURLConnection, used when no other ConnectionFactory is set
 * or the set one fails.
 */
public class UrlConnectionHandle implements ConnectionHandle {
    private static final int TIMEOUT_MILLIS = 30000;

    private final HttpURLConnection connection;
    private InputStream inputStream;

    private UrlConnectionHandle(HttpURLConnection connection) {
        this.connection = connection;
    }

    public static UrlConnectionHandle open(String method, String url, List<HttpHeader> headers) throws IOException {
        // An empty url fails here with its own message, before URL parsing runs.
        if (TextUtils.isEmpty(url)) {
            throw new IOException("url is empty");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (HttpHeader header : headers) {
                // Null entries are skipped. If a header name appears twice, the last value wins,
                // because setRequestProperty replaces the earlier one.
                if (header != null) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
        }
        // Connecting inside open makes connection errors surface from open itself, before the
        // caller asks for the status.
        connection.connect();
        return new UrlConnectionHandle(connection);
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public String getResponseHeader(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The stream is cached, so repeated calls return the same one and release can close it.
        // Before the first call, release has nothing to close.
        if (this.inputStream == null) {
            this.inputStream = this.connection.getInputStream();
        }
        return this.inputStream;
    }

    @Override
    public void release() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void disconnect() {
        release();
        this.connection.disconnect();
    }
}
