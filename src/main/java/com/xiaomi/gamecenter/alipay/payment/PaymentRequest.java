/*
 * Holds the state of one purchase and sends the signed requests for it, with results delivered
 * through listener. The constructor derives chargeCode, amount and feeValue from the concrete
 * Purchase type. requestPurchase, queryOrderStatus and checkOrder share one pattern: common params
 * plus request fields are turned into JSON, AES-encrypted and Base64-encoded, then put beside the
 * session and uid from TokenManager. That map is HMAC-signed with appKey plus a suffix and posted.
 * Listener classes write miOrderId, feeValue and displayName back here, and setListener must run
 * before any reply arrives because every callback dereferences listener.
 */
package com.xiaomi.gamecenter.alipay.payment;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.gamecenter.alipay.util.DeviceInfo;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.stat.XmsdkReporter;
import com.xiaomi.gamecenter.alipay.model.AppInfo;
import com.xiaomi.gamecenter.alipay.model.TokenManager;
import com.xiaomi.gamecenter.alipay.purchase.FeePurchase;
import com.xiaomi.gamecenter.alipay.purchase.OrderPurchase;
import com.xiaomi.gamecenter.alipay.purchase.Purchase;
import com.xiaomi.gamecenter.alipay.purchase.RepeatPurchase;
import com.xiaomi.gamecenter.alipay.purchase.UnrepeatPurchase;
import com.xiaomi.gamecenter.alipay.request.RequestManager;
import com.xiaomi.gamecenter.alipay.util.AccountHelper;
import com.xiaomi.gamecenter.alipay.util.AesCipher;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.xiaomi.gamecenter.alipay.util.HmacUtils;
import com.xiaomi.gamecenter.alipay.util.PackageUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequest {
    private String appId;
    /**
     * Package-private so the listener classes in this package can read the signing key and write
     * results back.
     */
    String appKey;
    private String paymentList;
    private Purchase purchase;
    private String chargeCode;
    private String amount;
    String feeValue;
    String displayName;
    String miOrderId;
    PaymentCallback listener;
    Context context;

    /**
     * Validation happens here, before any request is sent: an empty chargeCode for
     * UnrepeatPurchase or RepeatPurchase, or an empty feeValue for FeePurchase, throws
     * IllegalArgumentException.
     */
    public PaymentRequest(Context context, AppInfo appInfo, Purchase purchase) {
        this.context = context;
        this.purchase = purchase;
        this.appId = appInfo.getAppid();
        this.appKey = appInfo.getAppkey();
        this.paymentList = Arrays.toString(appInfo.getPaymentList());
        // UnrepeatPurchase always gets a fixed amount from a decoded constant, whatever the
        // purchase holds.
        if (purchase instanceof UnrepeatPurchase) {
            this.chargeCode = ((UnrepeatPurchase) purchase).getChargeCode();
            if (TextUtils.isEmpty(this.chargeCode)) {
                throw new IllegalArgumentException(StringHelper.decode(""));
            } else {
                this.amount = StringHelper.decode("");
            }
        }
        // RepeatPurchase keeps its own amount and falls back to a decoded default only when that
        // amount is empty.
        if (purchase instanceof RepeatPurchase) {
            RepeatPurchase repeatPurchase = (RepeatPurchase) purchase;
            this.chargeCode = repeatPurchase.getChargeCode();
            this.amount = repeatPurchase.getAmout();
            if (TextUtils.isEmpty(this.chargeCode)) {
                throw new IllegalArgumentException(StringHelper.decode(""));
            } else if (TextUtils.isEmpty(this.amount)) {
                this.amount = StringHelper.decode("");
            }
        }
        // The type checks are separate ifs, so later branches overwrite earlier ones. FeePurchase
        // replaces chargeCode with a constant, and every other type gets a constant feeValue here.
        if (purchase instanceof FeePurchase) {
            FeePurchase feePurchase = (FeePurchase) purchase;
            this.feeValue = feePurchase.getFeeValue();
            this.displayName = feePurchase.getDisplayName();
            if (TextUtils.isEmpty(this.feeValue)) {
                throw new IllegalArgumentException(StringHelper.decode(""));
            }
            this.chargeCode = StringHelper.decode("");
        } else {
            this.feeValue = StringHelper.decode("");
        }
        // This runs after the else above, so an OrderPurchase's own feeValue replaces the
        // constant. Its miOrderId lets checkOrder and queryOrderStatus run without a prior
        // requestPurchase.
        if (purchase instanceof OrderPurchase) {
            OrderPurchase orderPurchase = (OrderPurchase) purchase;
            this.feeValue = orderPurchase.getFeeValue();
            this.displayName = orderPurchase.getDisplayName();
            this.miOrderId = orderPurchase.getMiOrderId();
        }
    }

    /**
     * Sends the hashed device id, wrapped in a JSON string, as a single GET parameter. Unlike the
     * other requests it is neither encrypted nor signed, and TokenSaveListener saves the reply as
     * the token.
     */
    public void submitDeviceInfo() {
        String sha1DeviceID = DeviceInfo.getHashedDeviceId(this.context);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringHelper.decode(""), sha1DeviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put(StringHelper.decode(""), jSONObject.toString());
        RequestManager.sendGetRequest(StringHelper.decode(""), hashMap, new TokenSaveListener(this));
    }

    public void setListener(PaymentCallback paymentCallback) {
        this.listener = paymentCallback;
    }

    /**
     * str is not sent as a parameter only; it is also handed to PayResultListener, which echoes it
     * back in onPayResult.
     */
    public void queryOrderStatus(String str) {
        String sign = "";
        Map buildCommonParams = RequestManager.buildCommonParams(this.context);
        buildCommonParams.put(StringHelper.decode(""), this.appId);
        buildCommonParams.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getOpenId());
        buildCommonParams.put(StringHelper.decode(""), str);
        buildCommonParams.put(StringHelper.decode(""), this.miOrderId);
        buildCommonParams.put(StringHelper.decode(""), this.feeValue);
        buildCommonParams.put(StringHelper.decode(""), this.displayName);
        buildCommonParams.put(StringHelper.decode(""), StringHelper.decode(""));
        try {
            byte[] hexToBytes = AesCipher.hexToBytes(StringHelper.decode(""));
            // If encryption throws, sign stays empty and the request is still sent with an empty
            // payload field.
            sign = Base64Util.encode(AesCipher.aesEncryptWithIv(new JSONObject(buildCommonParams).toString(), hexToBytes));
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getSession());
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getUid());
        hashMap.put(StringHelper.decode(""), sign);
        String str2 = "";
        try {
            // sign is reused for the string to sign. This is only correct because the ciphertext
            // was already put into hashMap above.
            sign = PackageUtils.buildQueryString(hashMap) + StringHelper.decode("");
            Log2.error(StringHelper.decode(""), sign);
            Log2.error(StringHelper.decode(""), this.appKey);
            str2 = HmacUtils.sign(sign, this.appKey + StringHelper.decode(""));
        } catch (Exception exception3) {
            exception3.printStackTrace();
        }
        // The signature is added after the query string is built, so it never covers itself.
        hashMap.put(StringHelper.decode(""), str2);
        RequestManager.sendPostRequest(StringHelper.decode(""), hashMap, new PayResultListener(this, str));
    }

    /**
     * Event 3010 is reported before any work, so it counts attempts even when building the request
     * fails later.
     */
    public void requestPurchase(String[] strArr) {
        XmsdkReporter.getInstance().sendReport(3010);
        String sign = "";
        Map buildCommonParams = RequestManager.buildCommonParams(this.context);
        buildCommonParams.put(StringHelper.decode(""), this.appId);
        buildCommonParams.put(StringHelper.decode(""), this.chargeCode);
        buildCommonParams.put(StringHelper.decode(""), this.amount);
        buildCommonParams.put(StringHelper.decode(""), this.feeValue);
        buildCommonParams.put(StringHelper.decode(""), this.displayName);
        buildCommonParams.put(StringHelper.decode(""), this.purchase.getCpOrderId());
        buildCommonParams.put(StringHelper.decode(""), this.purchase.getCpUserInfo());
        // The string array is sent as a JSON array value.
        buildCommonParams.put(StringHelper.decode(""), PackageUtils.toJsonArray(strArr));
        buildCommonParams.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getOpenId());
        String accountName = AccountHelper.getAccountName(this.context);
        // Account information is added only when a name is present; otherwise the key is left out
        // of the encrypted payload.
        if (!TextUtils.isEmpty(accountName)) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(StringHelper.decode(""), accountName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            buildCommonParams.put(StringHelper.decode(""), jSONObject.toString());
        }
        try {
            byte[] hexToBytes = AesCipher.hexToBytes(StringHelper.decode(""));
            sign = Base64Util.encode(AesCipher.aesEncryptWithIv(new JSONObject(buildCommonParams).toString(), hexToBytes));
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getSession());
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getUid());
        hashMap.put(StringHelper.decode(""), sign);
        String str2 = "";
        try {
            sign = PackageUtils.buildQueryString(hashMap) + StringHelper.decode("");
            Log2.error(StringHelper.decode(""), sign);
            Log2.error(StringHelper.decode(""), this.appKey);
            str2 = HmacUtils.sign(sign, this.appKey + StringHelper.decode(""));
        } catch (Exception exception3) {
            exception3.printStackTrace();
        }
        hashMap.put(StringHelper.decode(""), str2);
        RequestManager.sendPostRequest(StringHelper.decode(""), hashMap, new PaymentInfoListener(this));
    }

    /**
     * Posts appId, uid, session and a constant in plain form, with no encryption or signature; the
     * reply goes to OrderIdListener and ends in onOrderId.
     */
    public void refreshSession() {
        Map hashMap = new HashMap();
        hashMap.put(StringHelper.decode(""), this.appId);
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getUid());
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getSession());
        hashMap.put(StringHelper.decode(""), StringHelper.decode(""));
        RequestManager.sendPostRequest(StringHelper.decode(""), hashMap, new OrderIdListener(this));
    }

    /**
     * Encrypts only appId, openId and miOrderId. miOrderId comes from an OrderPurchase or from a
     * successful requestPurchase reply, so checkOrder should follow one of those.
     */
    public void checkOrder() {
        String str = "";
        String str2 = "";
        Map buildCommonParams = RequestManager.buildCommonParams(this.context);
        buildCommonParams.put(StringHelper.decode(""), this.appId);
        buildCommonParams.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getOpenId());
        buildCommonParams.put(StringHelper.decode(""), this.miOrderId);
        try {
            byte[] hexToBytes = AesCipher.hexToBytes(StringHelper.decode(""));
            str = Base64Util.encode(AesCipher.aesEncryptWithIv(new JSONObject(buildCommonParams).toString(), hexToBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getSession());
        hashMap.put(StringHelper.decode(""), TokenManager.getInstance().getToken(this.context).getUid());
        hashMap.put(StringHelper.decode(""), str);
        try {
            String query = PackageUtils.buildQueryString(hashMap) + StringHelper.decode("");
            Log2.error(StringHelper.decode(""), query);
            Log2.error(StringHelper.decode(""), this.appKey);
            str2 = HmacUtils.sign(query, this.appKey + StringHelper.decode(""));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        hashMap.put(StringHelper.decode(""), str2);
        RequestManager.sendPostRequest(StringHelper.decode(""), hashMap, new TokenResponseListener(this));
    }

    /**
     * Volley cancels only requests whose tag equals RequestManager.class, and a cancelled request
     * delivers no reply, so its listener is never called.
     */
    public void cancelRequests() {
        RequestManager.requestQueue.cancelAll(RequestManager.class);
    }
}
