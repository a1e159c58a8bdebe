/*
 * Posts report payloads over HttpURLConnection and judges success from a JSON reply.
 * postCrashAndCheck and postRecordsAndCheck each give postRequest a decoded URL. postRequest opens
 * the connection through openConnection, writes the body and reads the reply line by line.
 * isSuccessResponse counts the reply as success only when a decoded integer field equals 0. For
 * URLs whose protocol matches a decoded value, openConnection chooses a route from the SIM country
 * and the active network's extra info: a fixed HTTP proxy on port 80 when isWapNetwork holds, a
 * rewritten address carrying the original host in a header when isCarrierProxyNetwork holds, and a
 * direct connection otherwise.
 */
package com.xiaomi.game.plugin.stat.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class ReportHttpClient {
    // Once the end of the stream was seen, every further read reports -1
    public static final class OneShotInputStream extends FilterInputStream {
        /**
         * Once set, the wrapped stream is not read again. Only the three-argument read is
         * overridden; single-byte reads pass straight through.
         */
        private boolean eofReached;

        public OneShotInputStream(InputStream in) {
            super(in);
        }

        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            int count;
            // The short-circuit skips super.read entirely once the flag is set.
            if (this.eofReached || (count = super.read(buffer, offset, length)) == -1) {
                this.eofReached = true;
                return -1;
            }
            return count;
        }
    }

    ReportHttpClient() {
    }

    /**
     * Builds protocol, a decoded separator, the path, then the query behind another decoded
     * separator only when the query is non-empty. Host and port are dropped, and the caller adds
     * the host back as a request header.
     */
    public static String buildRequestKey(URL url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url.getProtocol());
        builder.append(StringDecoder.decode("", ""));
        builder.append(url.getPath());
        if (!TextUtils.isEmpty(url.getQuery())) {
            builder.append(StringDecoder.decode("", ""));
            builder.append(url.getQuery());
        }
        return builder.toString();
    }

    /**
     * The wap check runs first, so when both network checks hold, the proxy route wins. Only the
     * carrier branch returns early with its own connection.
     */
    public static HttpURLConnection openConnection(Context ctx, URL url) throws IOException {
        URLConnection urlConnection;
        if (StringDecoder.decode("", "").equals(url.getProtocol())) {
            if (isWapNetwork(ctx)) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StringDecoder.decode("", ""), 80));
                urlConnection = url.openConnection(proxy);
            } else if (isCarrierProxyNetwork(ctx)) {
                // Request the rewritten address and pass the original host in a header
                String host = url.getHost();
                String requestString = buildRequestKey(url);
                HttpURLConnection urlConnection2 = (HttpURLConnection) new URL(requestString).openConnection();
                urlConnection2.addRequestProperty(StringDecoder.decode("", ""), host);
                return urlConnection2;
            } else {
                urlConnection = url.openConnection();
            }
        } else {
            urlConnection = url.openConnection();
        }
        return (HttpURLConnection) urlConnection;
    }

    /**
     * Returns false unless the SIM country equals a decoded code (ignoring case), a
     * ConnectivityManager reports an active network, and that network's extra info has at least
     * three characters. Any exception while looking up the network also gives false.
     */
    public static boolean isCarrierProxyNetwork(Context ctx) {
        String simCountry = ((TelephonyManager) ctx.getSystemService(StringDecoder.decode("", ""))).getSimCountryIso();
        if (!StringDecoder.decode("", "").equalsIgnoreCase(simCountry)) {
            return false;
        }
        NetworkInfo info;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode("", ""));
            if (connMgr == null) {
                return false;
            }
            info = connMgr.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String extra = info.getExtraInfo();
        if (!TextUtils.isEmpty(extra) && extra.length() >= 3) {
            // True when the extra info lacks a decoded marker and its last three characters match
            // the first three of a decoded suffix, ignoring case.
            return !extra.contains(StringDecoder.decode("", "")) && extra.regionMatches(true, extra.length() - 3, StringDecoder.decode("", ""), 0, 3);
        }
        return false;
    }

    public static boolean postCrashAndCheck(Context ctx, String content) throws IOException {
        return isSuccessResponse(postRequest(ctx, StringDecoder.decode("", ""), content));
    }

    public static boolean postRecordsAndCheck(Context ctx, String content) throws IOException {
        return isSuccessResponse(postRequest(ctx, StringDecoder.decode("", ""), content));
    }

    /**
     * A null or empty reply, invalid JSON, or a missing or non-integer field all give false. Parse
     * errors print their stack trace whatever the logging setting.
     */
    private static boolean isSuccessResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                if (new JSONObject(response).getInt(StringDecoder.decode("", "")) == 0) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Throws IOException on any failure. Connect timeout is 10 s and read timeout 15 s, and the
     * body is encoded with the platform default charset.
     */
    private static String postRequest(Context ctx, String cmd, String data) throws IOException {
        HttpURLConnection urlConnection = null;
        OutputStream outStream = null;
        BufferedReader reader = null;
        try {
            try {
                URL url = new URL(cmd);
                urlConnection = openConnection(ctx, url);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setRequestMethod(StringDecoder.decode("", ""));
                urlConnection.setDoOutput(true);
                byte[] bytes = data.getBytes();
                outStream = urlConnection.getOutputStream();
                outStream.write(bytes, 0, bytes.length);
                outStream.flush();
                outStream.close();
                // Nulled after closing so the cleanup in the outer catch does not close it a
                // second time.
                outStream = null;
                // The status is not checked here. For error statuses
                // HttpURLConnection.getInputStream throws, and the exception reaches the caller.
                urlConnection.getResponseCode();
                reader = new BufferedReader(new InputStreamReader(new OneShotInputStream(urlConnection.getInputStream())));
                String line = reader.readLine();
                StringBuffer sbResponseLines = new StringBuffer();
                String lineSeparator = System.getProperty(StringDecoder.decode("", ""));
                while (line != null) {
                    sbResponseLines.append(line);
                    // A separator is appended after every line, including the last, so the
                    // returned text ends with one.
                    sbResponseLines.append(lineSeparator);
                    line = reader.readLine();
                }
                String sbBuilder = sbResponseLines.toString();
                reader.close();
                return sbBuilder;
            } catch (IOException e) {
                throw e;
            } catch (Throwable t) {
                // Non-IO throwables are wrapped, keeping only their message, so callers only have
                // to handle IOException.
                throw new IOException(t.getMessage());
            }
        } catch (Throwable th) {
            // Closes whatever is still open, ignoring close errors, before rethrowing the original
            // failure.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e3) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Uses the same SIM country and active-network checks as isCarrierProxyNetwork, but returns
     * true when extra info of at least three characters contains a decoded marker.
     */
    public static boolean isWapNetwork(Context ctx) {
        String simCountry = ((TelephonyManager) ctx.getSystemService(StringDecoder.decode("", ""))).getSimCountryIso();
        if (!StringDecoder.decode("", "").equalsIgnoreCase(simCountry)) {
            return false;
        }
        NetworkInfo info;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode("", ""));
            if (connMgr == null) {
                return false;
            }
            info = connMgr.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String extra = info.getExtraInfo();
        return !TextUtils.isEmpty(extra) && extra.length() >= 3 && extra.contains(StringDecoder.decode("", ""));
    }
}
