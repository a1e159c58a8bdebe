/*
 * Handles the reply to PaymentRequest.submitDeviceInfo. The body is parsed as JSON and its code
 * field compared with an expected value. On a match the raw reply is persisted through
 * TokenManager and the listener gets onSuccess; any other code or a parse error gives
 * onFailure(-707), and a network error gives onFailure().
 */
package com.xiaomi.gamecenter.alipay.payment;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.model.TokenManager;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TokenSaveListener extends RequestCallback {
    final PaymentRequest request;

    TokenSaveListener(PaymentRequest paymentRequest) {
        this.request = paymentRequest;
    }

    @Override
    public void onSuccess(String str) {
        try {
            Log2.warn(StringHelper.decode("") + str);
            JSONObject jSONObject = new JSONObject(str);
            String code = jSONObject.optString(StringHelper.decode(""));
            jSONObject.optString(StringHelper.decode(""));
            // TextUtils.equals tolerates null on either side, and optString has already turned a
            // missing code into a default value.
            if (TextUtils.equals(code, StringHelper.decode(""))) {
                // The whole response string is saved, not only selected fields.
                TokenManager.getInstance().save2File(this.request.context, str);
                this.request.listener.onSuccess("");
                return;
            }
            this.request.listener.onFailure(-707);
        } catch (JSONException e) {
            e.printStackTrace();
            this.request.listener.onFailure(-707);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.request.listener.onFailure();
    }
}
