/*
 * Routes Volley's onResponse and onErrorResponse to the onSuccess and onError hooks; those hooks
 * and onRequestStart do nothing unless a subclass overrides them.
 */
package com.xiaomi.gamecenter.alipay.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Receives one request's answer: the body text, or the Volley error.
 */
public abstract class RequestCallback implements Response.Listener<String>, Response.ErrorListener {

    public void onRequestStart() {
    }

    public void onSuccess(String response) {
    }

    public void onError(VolleyError error) {
    }

    @Override
    public void onResponse(String response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }
}
