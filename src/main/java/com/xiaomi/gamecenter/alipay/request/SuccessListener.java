/*
 * Adapts Volley's success callback to a RequestCallback by forwarding each response body unchanged
 * to the callback given at construction.
 */
package com.xiaomi.gamecenter.alipay.request;

import com.android.volley.Response;

/** Hands a request's answer on to its callback. */
public class SuccessListener implements Response.Listener<String> {
    private final RequestCallback callback;

    public SuccessListener(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onResponse(response);
    }
}
