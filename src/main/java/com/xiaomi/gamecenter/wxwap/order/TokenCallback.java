/*
 * Handles the reply to PayOrder.submitDeviceId. A network error calls onNetworkError, and a result
 * code equal to a fixed value saves the whole reply through TokenManager and calls
 * onTokenSuccess(""). Any other code or unparsable JSON calls onFailure(-707).
 */
package com.xiaomi.gamecenter.wxwap.order;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.u7a3;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.wxwap.log.Logger;
import com.xiaomi.gamecenter.alipay.model.TokenManager;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback extends RequestCallback {
    final PayOrder owner;

    TokenCallback(PayOrder payOrder) {
        owner = payOrder;
    }

    @Override
    public void onError(VolleyError volleyError) {
        volleyError.printStackTrace();
        owner.listener.onNetworkError();
    }

    @Override
    public void onSuccess(String str) {
        try {
            Logger.logErrorMessage(u7a3.֏("", "") + str);
            JSONObject jsonResponse = new JSONObject(str);
            final String resulstCode = jsonResponse.optString(u7a3.֏("", ""));
            // The value read here is discarded; only the result code decides the outcome.
            jsonResponse.optString(u7a3.֏("", ""));
            if (TextUtils.equals(resulstCode, u7a3.֏("", ""))) {
                // Saves the full raw reply text before notifying the listener, so any request the
                // listener starts finds the token already stored.
                TokenManager.getInstance().save2File(owner.context, str);
                owner.listener.onTokenSuccess("");
            } else {
                owner.listener.onFailure(-707);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.listener.onFailure(-707);
        }
    }
}
