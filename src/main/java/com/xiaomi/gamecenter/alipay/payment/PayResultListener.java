/*
 * Checks the reply to PaymentRequest.queryOrderStatus and reports the payment outcome to the
 * request's listener. The body is Base64-decoded and parsed as JSON. Three of its fields are put
 * into a map, turned into a query string and signed with HMAC, keyed by appKey plus a suffix. Only
 * when that signature equals the reply's signature field and the status field equals the expected
 * value is the payload Base64-decoded, AES-decrypted and read. A failed check or any exception
 * gives onFailure(-709), and a network error gives onFailure() with no code.
 */
package com.xiaomi.gamecenter.alipay.payment;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.stat.XmsdkReporter;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;
import com.xiaomi.gamecenter.alipay.util.AesCipher;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.xiaomi.gamecenter.alipay.util.HmacUtils;
import com.xiaomi.gamecenter.alipay.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PayResultListener extends RequestCallback {
    final PaymentRequest request;
    /**
     * Order id passed in by queryOrderStatus and echoed back unchanged in each onPayResult call.
     */
    final String orderId;

    PayResultListener(PaymentRequest paymentRequest, String str) {
        this.request = paymentRequest;
        this.orderId = str;
    }

    @Override
    public void onSuccess(String str) {
        try {
            byte[] decode = Base64Util.decode(str);
            String stringByCharset = new String(decode, StringHelper.decode(""));
            Log2.error(StringHelper.decode(""), stringByCharset);
            JSONObject jSONObject = new JSONObject(stringByCharset);
            String optString = jSONObject.optString(StringHelper.decode(""));
            String optString2 = jSONObject.optString(StringHelper.decode(""));
            String optString3 = jSONObject.optString(StringHelper.decode(""));
            String status = jSONObject.optString(StringHelper.decode(""));
            // The map is rebuilt from the received fields so the local signature covers the same
            // values the server signed; changing its keys or values breaks every verification.
            Map hashMap = new HashMap();
            hashMap.put(StringHelper.decode(""), status);
            hashMap.put(StringHelper.decode(""), optString3);
            hashMap.put(StringHelper.decode(""), optString2);
            Log2.error(StringHelper.decode(""), optString2);
            // optString never returns null, so status.equals cannot throw even when the field is
            // absent; a missing status just fails the check.
            if (HmacUtils.sign(PackageUtils.buildQueryString(hashMap) + StringHelper.decode(""),
                    this.request.appKey + StringHelper.decode("")).equals(optString) && status.equals(StringHelper.decode(""))) {
                byte[] decode2 = Base64Util.decode(optString2);
                // decode is reused to hold the AES key bytes parsed from a hex constant, replacing
                // the raw body bytes, which are no longer needed.
                decode = AesCipher.hexToBytes(StringHelper.decode(""));
                decode = AesCipher.aesDecryptWithIv(decode2, decode);
                String decrypted = new String(decode, StringHelper.decode(""));
                Log2.error(StringHelper.decode(""), decrypted);
                JSONObject jSONObject2 = new JSONObject(decrypted);
                String optString4 = jSONObject2.optString(StringHelper.decode(""));
                String optString5 = jSONObject2.optString(StringHelper.decode(""));
                String optString6 = jSONObject2.optString(StringHelper.decode(""));
                // The first non-empty field wins. Event 3028 is reported only for the first field,
                // and 3023 when both earlier fields are empty, in which case the third field is
                // passed even if it is empty too.
                if (!TextUtils.isEmpty(optString4)) {
                    this.request.listener.onPayResult(this.orderId, optString4);
                    XmsdkReporter.getInstance().sendReport(3028);
                } else if (!TextUtils.isEmpty(optString5)) {
                    this.request.listener.onPayResult(this.orderId, optString5);
                } else {
                    XmsdkReporter.getInstance().sendReport(3023);
                    this.request.listener.onPayResult(this.orderId, optString6);
                }
            } else {
                this.request.listener.onFailure(-709);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.request.listener.onFailure(-709);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.request.listener.onFailure();
    }
}
