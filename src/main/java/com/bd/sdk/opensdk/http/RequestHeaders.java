package com.bd.sdk.opensdk.http;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * http请求中的请求头解析
 */

class RequestHeaders {
    private static final Pattern LENGTH_PATTERN = Pattern.compile(XorStringDecoder.decode("", ""));
    private static final Pattern PATH_PATTERN = Pattern.compile(XorStringDecoder.decode("", ""));

    public final String path;
    public final long contentLength;
    public boolean hasRange;
    public int maxChunkSize = 200 * 1024;
    public boolean keepAlive = false;

    public RequestHeaders(String request) {
        Preconditions.checkNotNull(request);
        long contentLength = parseContentLength(request);
        this.contentLength = Math.max(0, contentLength);
        this.hasRange = contentLength >= 0;
        path = parsePath(request);
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + path);
    }

    private long parseContentLength(String request) {
        Matcher m = LENGTH_PATTERN.matcher(request);
        return m.find() ? Long.parseLong(m.group(1)) : -1;
    }

    //读完HTTP头部之后直接停止，不要把body读进来
    public static RequestHeaders readHeaders(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, XorStringDecoder.decode("", "")));
        String line;
        StringBuilder request = new StringBuilder();
        while (!TextUtils.isEmpty(line = r.readLine())) {
            request.append(line).append('\n');

        }
        return new RequestHeaders(request.toString());
    }

    private String parsePath(String request) {
        Matcher m = PATH_PATTERN.matcher(request);
        if (m.find()) {
            String uri = TextCodec.decode(m.group(1));
            if (XorStringDecoder.decode("", "").equalsIgnoreCase(uri)) {
                return m.group(1);
            }
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + uri);
            String[] info = {uri};
            if (uri.contains(XorStringDecoder.decode("", ""))) {
                info = uri.split(XorStringDecoder.decode("", ""));
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + info[1]);
                info[1] = XorStringDecoder.decode("", "") + info[1];
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + info[1]);
            } else if (uri.contains(XorStringDecoder.decode("", ""))) {
                info = uri.split(XorStringDecoder.decode("", ""));
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + info[1]);
                info[1] = XorStringDecoder.decode("", "") + info[1];
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + info[1]);
            }
            if (info.length == 2 && info[1] != null) {
                String[] customInfo = info[1].split(XorStringDecoder.decode("", ""));
                SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + customInfo[0] + XorStringDecoder.decode("", "") + (customInfo.length > 1 ? customInfo[1] : null));
                if (customInfo[0] != null) {
                    String[] chunkSizeInfo = customInfo[0].split(XorStringDecoder.decode("", ""));
                    if (chunkSizeInfo.length == 2) {
                        maxChunkSize = Integer.parseInt(chunkSizeInfo[1]);
                    }
                }
                if (customInfo.length > 1 && customInfo[1] != null) {
                    String[] keepAliveInfo = customInfo[1].split(XorStringDecoder.decode("", ""));
                    if (keepAliveInfo.length == 2) {
                        keepAlive = Boolean.parseBoolean(keepAliveInfo[1]);
                    }
                }
            }
            return info[0];
        } else {
            throw new IllegalArgumentException(XorStringDecoder.decode("", "") + request + XorStringDecoder.decode("", ""));
        }
    }

    @Override
    public String toString() {
        return XorStringDecoder.decode("", "") + path + "'" + XorStringDecoder.decode("", "") + contentLength + XorStringDecoder.decode("", "") + hasRange + XorStringDecoder.decode("", "") + maxChunkSize + XorStringDecoder.decode("", "") + keepAlive + "}";
    }
}
