/*
 * Adapts Volley's error callback to a RequestCallback by forwarding each VolleyError unchanged to
 * the callback given at construction, which must not be null.
 */
package com.xiaomi.gamecenter.alipay.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Hands a request's error on to its callback. */
public class ErrorListener implements Response.ErrorListener {
    private final RequestCallback callback;

    public ErrorListener(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onErrorResponse(error);
    }
}
