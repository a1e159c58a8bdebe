/*
 * Sends a form-encoded POST over HttpURLConnection and returns the answer wrapped in
 * StringContent, or null for any status but 200. The params are URL-encoded into one body and
 * written, and the byte counts go into an optional LengthPair. The answer is read only when
 * readBody is set. The connection is disconnected in every case, and I/O errors propagate to the
 * caller.
 */
package com.mi.milink.sdk.base.os;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A small HTTP helper: form POSTs that return the answer's text.
 */
public class SimpleRequest {
    /**
     * Used for both the connect timeout and the read timeout, so a stalled server fails after 10
     * seconds instead of hanging.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /** Byte counts of the last request sent and answer read with it. */
    public static class LengthPair {
        /**
         * Written only by postAsString and only when a pair is passed. responseLength keeps its
         * old value when the status is not 200 or the body is not read.
         */
        public int requestLength;
        public int responseLength;
    }

    public static class StringContent {
        private final String body;

        StringContent(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static StringContent postAsString(String url, Map<String, String> params, Map<String, String> headers,
                                             boolean readBody, LengthPair pair) throws IOException {
        // Passes a null host, so no Host header is set.
        return postAsString(url, params, headers, readBody, null, pair);
    }

    /** POSTs the params; host, when given, is sent as the Host header (for a URL naming the server by IP). Null unless the answer is 200. */
    public static StringContent postAsString(String url, Map<String, String> params, Map<String, String> headers,
                                             boolean readBody, String host, LengthPair pair) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // This is set before the custom headers, so a Host entry in headers replaces it.
            if (host != null) {
                conn.setRequestProperty("Host", host);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // The whole body is built before the stream opens, so its UTF-8 byte length can be
            // recorded; "é" counts as 2 bytes.
            byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (pair != null) {
                pair.requestLength = body.length;
            }
            // Asking for the status ends the write phase. A non-200 answer returns null without
            // reading any answer body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // With readBody false the result is a StringContent with an empty body, which still
            // tells the caller the answer was 200.
            String text = "";
            if (readBody) {
                byte[] answer = readAll(conn.getInputStream());
                if (pair != null) {
                    pair.responseLength = answer.length;
                }
                text = new String(answer, StandardCharsets.UTF_8);
            }
            return new StringContent(text);
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A separator goes before every pair but the first. {a=1, b=x y} gives
                // "a=1&b=x%20y", in the map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream after the loop, even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads up to 4096 bytes at a time until end of stream (-1), and the output grows as
            // needed.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
