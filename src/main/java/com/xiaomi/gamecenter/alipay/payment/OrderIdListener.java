/*
 * Turns the reply to PaymentRequest.refreshSession into one onOrderId call on the request's
 * listener. On success it passes a field read from the JSON body; when parsing or the network call
 * fails it passes a decoded fallback value.
 */
package com.xiaomi.gamecenter.alipay.payment;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OrderIdListener extends RequestCallback {
    final PaymentRequest request;

    OrderIdListener(PaymentRequest paymentRequest) {
        this.request = paymentRequest;
    }

    @Override
    public void onSuccess(String str) {
        try {
            Log2.error(StringHelper.decode(""), str);
            // optString returns a default instead of null when the key is missing, so a reply
            // without the field still reaches onOrderId.
            String optString = new JSONObject(str).optString(StringHelper.decode(""));
            this.request.listener.onOrderId(optString);
        } catch (JSONException e) {
            e.printStackTrace();
            this.request.listener.onOrderId(StringHelper.decode(""));
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.request.listener.onOrderId(StringHelper.decode(""));
    }
}
