/*
 * Turns the session-verification reply into one onSessionResult call on the owner's listener. That
 * call carries the JSON session field, or a fixed fallback string on a network error or unparsable
 * reply.
 */
package com.xiaomi.gamecenter.wxwap.order;

import com.Nordelix.ArrowHeroMustDie.u7a3;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.wxwap.log.Logger;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SessionCallback extends RequestCallback {
    final PayOrder owner;

    SessionCallback(PayOrder payOrder) {
        owner = payOrder;
    }

    @Override
    public void onError(VolleyError volleyError) {
        owner.listener.onSessionResult(u7a3.֏("", ""));
    }

    /**
     * optString returns an empty string for an absent field, so valid JSON without it reports
     * empty rather than the fallback.
     */
    @Override
    public void onSuccess(String str) {
        try {
            Logger.logError(u7a3.֏("", ""), str);
            JSONObject jsonResponse = new JSONObject(str);
            final String  session = jsonResponse.optString(u7a3.֏("", ""));
            owner.listener.onSessionResult(session);
        } catch (JSONException e) {
            e.printStackTrace();
            owner.listener.onSessionResult(u7a3.֏("", ""));
        }
    }
}
