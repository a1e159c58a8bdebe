/*
 * Reads a url's body over HTTP from any offset and learns its length and content type on the way.
 * When these are unknown, length and headerValue fetch them with a throwaway connection. seek
 * opens a streaming connection at an offset, read drains it and close drops it. Both fetchInfo and
 * seek refresh the SourceInfo and write it to the InfoStorage, so a later reader of the same url
 * starts with the stored size and type. The public reading methods are synchronized, so two
 * threads never change one reader's connection and stream at once.
 */
package com.bd.sdk.opensdk.http;

import android.text.TextUtils;

import com.bd.sdk.opensdk.database.InfoStorage;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a url's body from an offset on (an HTTP range request); its length and type are kept in the
 * {@link InfoStorage}.
 */
public class RangeReader {

    private static final int TIMEOUT_MS = 10_000;

    private final String url;
    private final InfoStorage storage;
    private SourceInfo info;
    private HttpURLConnection connection;
    private InputStream input;

    /** Whether the client keeps the connection and only wants the cache filled. */
    public boolean keepAlive;
    /** The largest part served to the client at once. */
    public int maxChunkSize = 200 * 1024;

    public RangeReader(String url, InfoStorage storage) {
        Preconditions.checkNotNull(url);
        this.url = url;
        this.storage = storage;
        SourceInfo stored = storage == null ? null : storage.get(url);
        // Integer.MIN_VALUE marks the size as not yet known, so the first length() call fetches
        // it. A stored entry skips that request.
        this.info = stored != null ? stored : new SourceInfo(url, Integer.MIN_VALUE, null);
    }

    /**
     * Copies the settings and the known info but not the connection or stream, so the copy must
     * seek before read works.
     */
    public RangeReader(RangeReader other) {
        this.url = other.url;
        this.storage = other.storage;
        this.info = other.info;
        this.keepAlive = other.keepAlive;
        this.maxChunkSize = other.maxChunkSize;
    }

    public String source() {
        return url;
    }

    /** The length of the body; -1 when the server does not tell it. */
    public synchronized long length() throws ResponseException {
        if (info.size == Integer.MIN_VALUE) {
            fetchInfo();
        }
        // When the server sent no Content-Length, updateInfo stores -1. That differs from
        // MIN_VALUE, so later calls return -1 without fetching again.
        return info.size;
    }

    /** The content type of the body. */
    public synchronized String headerValue() throws ResponseException {
        // An empty or null type is treated as unknown, so if the server sends none, each call
        // makes a new request.
        if (TextUtils.isEmpty(info.type)) {
            fetchInfo();
        }
        return info.type;
    }

    /**
     * Opens at offset 0 only to read the headers. The connection is dropped without reading the
     * body.
     */
    private void fetchInfo() throws ResponseException {
        HttpURLConnection conn = null;
        try {
            conn = open(0);
            updateInfo(conn, 0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void updateInfo(HttpURLConnection conn, long offset) {
        long contentLength = conn.getContentLengthLong();
        int code;
        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            code = -1;
        }
        // With 206 the Content-Length counts only the bytes from the offset on, so the offset is
        // added: seeking to 1000 and getting 206 with length 4000 gives 5000. A 200 reply (or an
        // unreadable code) counts the whole body. A missing length stays -1.
        long total = contentLength < 0 ? -1 : code == HttpURLConnection.HTTP_PARTIAL ? offset + contentLength : contentLength;
        info = new SourceInfo(url, total, conn.getContentType());
        if (storage != null) {
            storage.put(url, info);
        }
    }

    private HttpURLConnection open(long offset) throws ResponseException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // At offset 0 no Range header is sent, so the server answers with the whole body.
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            // Only 200 and 206 are accepted; any other code disconnects and becomes a
            // ResponseException.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new ResponseException("source answered " + code + " for " + url);
            }
            return conn;
        } catch (IOException e) {
            throw new ResponseException("cannot open " + url, e);
        }
    }

    /** Opens the body at the offset. */
    public synchronized void seek(long offset) throws ResponseException {
        // Drops any earlier connection first, so one reader holds at most one open stream.
        close();
        connection = open(offset);
        updateInfo(connection, offset);
        try {
            input = new BufferedInputStream(connection.getInputStream());
            // A server that ignores Range answers 200 from byte 0, so the stream is skipped
            // forward to the offset here.
            if (offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long skipped = 0;
                while (skipped < offset) {
                    long n = input.skip(offset - skipped);
                    // skip may return 0 while data remain. A single read tells a real end, which
                    // throws, from a stall, and counts that byte as skipped.
                    if (n <= 0) {
                        if (input.read() < 0) {
                            throw new IOException("body ends before " + offset);
                        }
                        n = 1;
                    }
                    skipped += n;
                }
            }
        } catch (IOException e) {
            throw new ResponseException("cannot read " + url, e);
        }
    }

    public synchronized int read(byte[] buffer) throws ResponseException {
        if (input == null) {
            throw new ResponseException("not opened: " + url);
        }
        try {
            // Returns -1 at the end of the body, which is what stops the fill loop in
            // BaseResponder.
            return input.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ResponseException("cannot read " + url, e);
        }
    }

    public synchronized void close() {
        // The stream belongs to the connection, so both are dropped together. A later read throws
        // until seek opens again.
        if (connection != null) {
            connection.disconnect();
            connection = null;
            input = null;
        }
    }

    /** Passes a player event for this url on (logged). */
    public void dispatch(String eventName, int position) {
        SdkLogger.logTrace("RangeReader", eventName + " " + position + " " + url);
    }
}
