/*
 * Checks the reply to PaymentRequest.requestPurchase and, if it is genuine, stores the server's
 * order data in the shared PaymentRequest. Verification matches PayResultListener: Base64 body to
 * JSON, three fields signed with HMAC under appKey plus a suffix, then compared with the reply's
 * signature while a status field is checked. On success the decrypted payload sets miOrderId,
 * feeValue and possibly displayName, which later queryOrderStatus and checkOrder calls send, so
 * those calls depend on this one finishing first. Failures give onFailure(-708).
 */
package com.xiaomi.gamecenter.alipay.payment;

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

class PaymentInfoListener extends RequestCallback {
    final PaymentRequest request;

    PaymentInfoListener(PaymentRequest paymentRequest) {
        this.request = paymentRequest;
    }

    @Override
    public void onSuccess(String str) {
        try {
            byte[] decode = Base64Util.decode(str);
            String stringByCharset = new String(decode, StringHelper.decode(""));
            JSONObject jSONObject = new JSONObject(stringByCharset);
            String optString = jSONObject.optString(StringHelper.decode(""));
            String optString2 = jSONObject.optString(StringHelper.decode(""));
            String optString3 = jSONObject.optString(StringHelper.decode(""));
            String optString4 = jSONObject.optString(StringHelper.decode(""));
            Map hashMap = new HashMap();
            hashMap.put(StringHelper.decode(""), optString4);
            hashMap.put(StringHelper.decode(""), optString3);
            hashMap.put(StringHelper.decode(""), optString2);
            Log2.error(StringHelper.decode(""), optString2);
            String sign = HmacUtils.sign(PackageUtils.buildQueryString(hashMap) + StringHelper.decode(""),
                    this.request.appKey + StringHelper.decode(""));
            // Event 3011 is sent after signing but before the comparison, so it fires for verified
            // and rejected replies alike.
            XmsdkReporter.getInstance().sendReport(3011);
            if (sign.equals(optString) && optString4.equals(StringHelper.decode(""))) {
                byte[] decode2 = Base64Util.decode(optString2);
                decode = AesCipher.hexToBytes(StringHelper.decode(""));
                decode = AesCipher.aesDecryptWithIv(decode2, decode);
                String stringByCharset2 = new String(decode, StringHelper.decode(""));
                Log2.error(StringHelper.decode(""), stringByCharset2);
                JSONObject jSONObject2 = new JSONObject(stringByCharset2);
                // Overwrites any miOrderId the constructor took from an OrderPurchase.
                this.request.miOrderId = jSONObject2.optString(StringHelper.decode(""));
                this.request.feeValue = jSONObject2.optString(StringHelper.decode(""));
                // displayName is filled from the reply only when the caller supplied none.
                // getString throws when the key is absent, so that reply ends in the catch with
                // event 3012 and -708, unlike the optString fields, which fall back to a default.
                if (this.request.displayName == null || "".equals(this.request.displayName)) {
                    this.request.displayName = jSONObject2.getString(StringHelper.decode(""));
                }
                String payInfo = jSONObject2.optString(StringHelper.decode(""));
                // The listener gets the server's feeValue, which replaces the one set by the
                // constructor.
                this.request.listener.onPaySuccess(this.request.feeValue, payInfo);
                // Returning here keeps a verified reply from also reaching onFailure(-708) below.
                return;
            }
            this.request.listener.onFailure(-708);
        } catch (Exception e) {
            // Event 3012 marks exceptions only; a signature or status mismatch takes the -708 path
            // without it.
            XmsdkReporter.getInstance().sendReport(3012);
            e.printStackTrace();
            this.request.listener.onFailure(-708);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.request.listener.onFailure();
    }
}
