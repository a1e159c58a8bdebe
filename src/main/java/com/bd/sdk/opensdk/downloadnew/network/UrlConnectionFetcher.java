/*
 * Implements the downloader's ConnectionFactory on HttpURLConnection. connectFollowingRedirects
 * opens the URL with fixed request properties plus the caller's headers and follows 3xx responses
 * itself. openConnection then accepts only a 2xx result, snapshots the response headers and wraps
 * the body, gunzipping it when the content encoding matches. The returned ConnectionHandle keeps
 * the connection so it can be disconnected later.
 */
package com.bd.sdk.opensdk.downloadnew.network;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.network.ConnectionFactory;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 基于 HttpURLConnection 的下载网络请求实现。
 */
public class UrlConnectionFetcher implements ConnectionFactory {

    /** Redirects followed at most, as HttpURLConnection's own following does. */
    private static final int MAX_REDIRECTS = 20;

    protected final WeakReference<Context> contextRef;

    public UrlConnectionFetcher(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns a 2xx connection, or, for a 3xx with hops left, the result of following the target
     * read from a fixed header. Any other status comes back as the open connection for the caller
     * to check. An empty URL, including a missing redirect header, gives null, and an exception
     * gives whatever connection existed, possibly null.
     */
    private HttpURLConnection connectFollowingRedirects(String url, List<HttpHeader> headers, int redirectsLeft) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            // Automatic following is off, so each hop passes back through this method, re-sending
            // the caller's headers and counting against redirectsLeft.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            connection.setRequestProperty(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""));

            // Caller headers are set after the fixed ones, so a caller header with the same name
            // replaces the fixed value.
            if (headers != null && !headers.isEmpty()) {
                for (HttpHeader header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }

            connection.connect();
            int responseCode = connection.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {
                return connection;
            }
            // Starting from MAX_REDIRECTS of 20, the 21st consecutive redirect is not followed.
            // Its 3xx connection is returned, and openConnection then rejects it.
            if (responseCode >= 300 && responseCode < 400 && redirectsLeft > 0) {
                // 手动跟随重定向
                String linkUrl = connection.getHeaderField(XorStringDecoder.decode("", ""));
                return connectFollowingRedirects(linkUrl, headers, redirectsLeft - 1);
            }
        } catch (Exception ignore) {

        }
        return connection;
    }

    //读取http响应头部
    private Map<String, String> readHeaders(HttpURLConnection urlConnection) {
        // Walks header fields by index until one is null. On HttpURLConnection, index 0 is usually
        // the status line with a null key, and a repeated header name keeps only its last value.
        // Lookups through this HashMap are exact-case.
        Map<String, String> headers = new HashMap<>();
        int index = 0;
        while (true) {
            if (urlConnection.getHeaderField(index) == null) {
                break; // 结束循环
            }
            headers.put(urlConnection.getHeaderFieldKey(index), urlConnection.getHeaderField(index));
            ++index;
        }

        return headers;
    }


    @Override
    public ConnectionHandle openConnection(int id, final String url, final List<HttpHeader> headers) throws IOException {

        HttpURLConnection connection = connectFollowingRedirects(url, headers, MAX_REDIRECTS);
        if (connection == null) {
            return null;
        }
        Map<String, String> responseHeaders;

        // A non-2xx status, including an unfollowed redirect, gives null instead of a handle.
        final int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            return null;
        }

        responseHeaders = readHeaders(connection);

        InputStream inputSteram = connection.getInputStream();

        String encoding = connection.getContentEncoding();
        final InputStream stream;
        // The body is wrapped in GZIPInputStream only when the encoding contains the fixed token;
        // otherwise the raw stream is handed out.
        if (!TextUtils.isEmpty(encoding) && encoding.contains(XorStringDecoder.decode("", ""))) {
            stream = new GZIPInputStream(inputSteram);
        } else {
            stream = inputSteram;
        }

        final Map<String, String> finalResponseHeaders = responseHeaders;
        return new ConnectionHandle() {
            @Override
            public InputStream getInputStream() {
                return stream;
            }

            @Override
            public String getResponseHeader(String name) {
                return finalResponseHeaders.get(name);
            }

            @Override
            public int getResponseCode() {
                return code;
            }

            @Override
            public void release() {

            }

            @Override
            public void disconnect() {
                try {
                    connection.disconnect();
                } catch (Exception ignore) {
                }
            }
        };
    }

}
