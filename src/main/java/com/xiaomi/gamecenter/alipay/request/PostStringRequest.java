/*
 * Keeps the parameter map and exposes it to Volley through getParams, which Volley reads when it
 * builds a form-encoded body for a method that carries one.
 */
package com.xiaomi.gamecenter.alipay.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST request whose parameters go in the form body.
 */
public class PostStringRequest extends StringRequest {
    private final Map<String, String> params;

    public PostStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Returns the stored map itself; Volley sends no body when it is null or empty.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
