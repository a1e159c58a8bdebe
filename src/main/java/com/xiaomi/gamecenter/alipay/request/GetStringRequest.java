/*
 * Builds a Volley StringRequest whose URL carries the given parameters as an encoded query string;
 * the method argument goes to Volley as passed.
 */
package com.xiaomi.gamecenter.alipay.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A GET request whose parameters go in the URL's query.
 */
public class GetStringRequest extends StringRequest {

    public GetStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, withQuery(url, params), listener, errorListener);
    }

    static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A URL that already has a query gets '&' before the first pair, otherwise '?'; every
        // later pair uses '&'.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
