/*
 * Holds one purchase's parameters and issues the payment-related server calls for it, reporting
 * outcomes through a PayListener that setListener must supply before any response arrives. The
 * constructor reads charge code, amount, fee value, display name and order id from whichever
 * Purchase subtypes the argument matches. submitPayment, requestPayResult and queryOrder share one
 * pattern: start from RequestManager.buildCommonParams, add purchase and token fields, AES-encrypt
 * the JSON and Base64 it into biz, then HMAC-sign session, uid and biz with a key built from
 * appKey and POST them. submitDeviceId and verifySession send plain parameters, and each call's
 * reply goes to its own callback class holding this object.
 */
package com.xiaomi.gamecenter.wxwap.order;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.u7a3;
import com.xiaomi.gamecenter.alipay.util.DeviceInfo;
import com.xiaomi.gamecenter.wxwap.log.Logger;
import com.xiaomi.gamecenter.alipay.model.AppInfo;
import com.xiaomi.gamecenter.alipay.model.TokenManager;
import com.xiaomi.gamecenter.wxwap.net.RequestManager;
import com.xiaomi.gamecenter.alipay.purchase.FeePurchase;
import com.xiaomi.gamecenter.alipay.purchase.OrderPurchase;
import com.xiaomi.gamecenter.alipay.purchase.Purchase;
import com.xiaomi.gamecenter.alipay.purchase.RepeatPurchase;
import com.xiaomi.gamecenter.alipay.purchase.UnrepeatPurchase;
import com.xiaomi.gamecenter.wxwap.report.ReportSender;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.xiaomi.gamecenter.alipay.util.AccountHelper;
import com.xiaomi.gamecenter.alipay.util.AesCipher;
import com.xiaomi.gamecenter.alipay.util.PackageUtils;
import com.xiaomi.gamecenter.alipay.util.HmacUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责计费相关的网络请求
 */
public class PayOrder {
    /**
     * Package-private so the callback classes in this package can report through it; it is null
     * until setListener runs, and the callbacks dereference it directly.
     */
    PayListener listener;
    String feeValue;
    String displayName;
    /**
     * Set only for an OrderPurchase and null otherwise; queryOrder sends it and requestPayResult
     * sends it next to the argument.
     */
    String miOrderId;
    Context context;
    private String paymentListJson;
    private Purchase purchase;
    String appId;
    String appKey;
    private String chargeCode;
    private String amount;

    public PayOrder(Context context, AppInfo appInfo, Purchase purchase) {
        this.context = context;
        this.purchase = purchase;
        appId = appInfo.getAppid();
        appKey = appInfo.getAppkey();
        // Arrays.toString renders the list as text such as "[a, b]", not as a JSON array.
        paymentListJson = Arrays.toString(appInfo.getPaymentList());
        // The type checks are separate if statements, not else-if, so an object matching more than
        // one type gets its fields overwritten by later branches.
        if (purchase instanceof UnrepeatPurchase) {
            UnrepeatPurchase unrepeatPurchase = (UnrepeatPurchase) purchase;
            chargeCode = unrepeatPurchase.getChargeCode();
            // A missing charge code is rejected at construction, so an invalid purchase fails
            // before any request is made.
            if (TextUtils.isEmpty(chargeCode)) {
                throw new IllegalArgumentException(u7a3.֏("", ""));
            }
            amount = u7a3.֏("", "");
        }

        if (purchase instanceof RepeatPurchase) {
            RepeatPurchase repeatPurchase = (RepeatPurchase) purchase;
            chargeCode = repeatPurchase.getChargeCode();
            amount = repeatPurchase.getAmout();
            if (TextUtils.isEmpty(chargeCode)) {
                throw new IllegalArgumentException(u7a3.֏("", ""));
            }
            // An empty amount falls back to a fixed default instead of being rejected.
            if (TextUtils.isEmpty(amount)) {
                amount = u7a3.֏("", "");
            }
        }

        // A FeePurchase must carry a fee value, and its charge code is replaced by a fixed value;
        // every other purchase gets a fixed fee value in the else branch.
        if (purchase instanceof FeePurchase) {
            FeePurchase feePurchase = (FeePurchase) purchase;
            feeValue = feePurchase.getFeeValue();
            displayName = feePurchase.getDisplayName();
            if (TextUtils.isEmpty(feeValue)) {
                throw new IllegalArgumentException(u7a3.֏("", ""));
            }
            chargeCode = u7a3.֏("", "");
        }else {
            feeValue = u7a3.֏("", "");
        }

        // This branch runs last and overrides feeValue and displayName set above, and its fee
        // value is not checked for emptiness.
        if (purchase instanceof OrderPurchase) {
            OrderPurchase orderPurchase = (OrderPurchase) purchase;
            feeValue = orderPurchase.getFeeValue();
            displayName = orderPurchase.getDisplayName();
            miOrderId = orderPurchase.getMiOrderId();
        }
    }

    /**
     * Sends the hashed device id inside a one-entry JSON object as a single GET parameter, and
     * TokenCallback stores the reply as the token. If the put throws, the empty object "{}" is
     * sent instead.
     */
    public void submitDeviceId() {
        String deviceID = DeviceInfo.getHashedDeviceId(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(u7a3.֏("", ""), deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put(u7a3.֏("", ""), jsonObject.toString());
        RequestManager.get(u7a3.֏("", ""), params, new TokenCallback(this));
    }


    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * The argument and the miOrderId field go into the payload under separate keys, so they may
     * differ; PayResultListener receives the argument.
     */
    public void requestPayResult(String miOrderId) {
        ReportSender.getInstance().sendNumReport(3015);
        String biz = "";
        String sign = "";
        final Map<String, Object> bizParams = RequestManager.buildCommonParams(context);
        bizParams.put(u7a3.֏("", ""), appId);
        // getToken is called again for each field, so a token must already be saved (for example
        // by submitDeviceId's TokenCallback) before this runs.
        bizParams.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getOpenId());
        bizParams.put(u7a3.֏("", ""), miOrderId);
        bizParams.put(u7a3.֏("", ""), this.miOrderId);
        bizParams.put(u7a3.֏("", ""), feeValue);
        bizParams.put(u7a3.֏("", ""), displayName);
        bizParams.put(u7a3.֏("", ""), u7a3.֏("", ""));

        try {
            // The key is parsed from a hex constant. If encryption fails, the exception is printed
            // and biz stays empty, and that empty value is still signed and posted.
            byte[] key = AesCipher
                    .hexToBytes(u7a3.֏("",
                                    ""));
            byte[] cryString = AesCipher.aesEncryptWithIv((new JSONObject(bizParams).toString()), key);
            biz = Base64Util.encode(cryString);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Raw map. sign is computed over session, uid and biz only and is added afterwards, so it
        // is never part of its own input.
        Map params = new HashMap<>();
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getSession());
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getUid());
        params.put(u7a3.֏("", ""), biz);

        try {
            // The query string of those three entries plus a fixed suffix is the signed text, and
            // appKey with a fixed suffix is the HMAC key; on failure sign stays empty.
            String linkString = PackageUtils.buildQueryString(params);
            linkString += u7a3.֏("", "");
            Logger.logError(u7a3.֏("", ""), linkString);
            sign = HmacUtils.sign(linkString, appKey + u7a3.֏("", ""));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.put(u7a3.֏("", ""), sign);

        RequestManager.post(u7a3.֏("",
                ""),
                params, new PayResultListener(this, miOrderId));
    }

    /**
     * Adds the charge code, amount, cp order id, cp user info and the payment methods as a JSON
     * array; the reply goes to PayOrderListener.
     */
    public void submitPayment(String[] paymentList) {
        ReportSender.getInstance().sendNumReport(3010);
        String biz = "";
        String sign = "";
        final Map<String, Object> bizParams = RequestManager.buildCommonParams(context);
        bizParams.put(u7a3.֏("", ""), appId);
        bizParams.put(u7a3.֏("", ""), chargeCode);
        bizParams.put(u7a3.֏("", ""), amount);
        bizParams.put(u7a3.֏("", ""), feeValue);
        bizParams.put(u7a3.֏("", ""), displayName);
        bizParams.put(u7a3.֏("", ""), purchase.getCpOrderId());
        bizParams.put(u7a3.֏("", ""), purchase.getCpUserInfo());
        bizParams.put(u7a3.֏("", ""), PackageUtils.toJsonArray(paymentList));
        bizParams.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getOpenId());

        // The account name is wrapped in a one-field JSON object and added as a string only when
        // it is non-empty; otherwise that key is absent.
        String st1 = AccountHelper.getAccountName(context);
        if (!TextUtils.isEmpty(st1)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(u7a3.֏("", ""), st1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            bizParams.put(u7a3.֏("", ""), jsonObject.toString());
        }

        try {
            byte[] key = AesCipher
                    .hexToBytes(u7a3.֏("",
                                    ""));
            byte[] cryString = AesCipher.aesEncryptWithIv((new JSONObject(bizParams).toString()), key);
            biz = Base64Util.encode(cryString);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Map params = new HashMap<>();
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getSession());
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getUid());
        params.put(u7a3.֏("", ""), biz);

        try {
            String linkString = PackageUtils.buildQueryString(params);
            linkString += u7a3.֏("", "");
            Logger.logError(u7a3.֏("", ""), linkString);
            sign = HmacUtils.sign(linkString, appKey + u7a3.֏("", ""));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.put(u7a3.֏("", ""), sign);

        RequestManager.post(u7a3.֏("",
                ""),
                params, new PayOrderListener(this));
    }


    /**
     * Neither encrypted nor signed: app id, uid, session and a fixed value are posted directly,
     * and SessionCallback reports the session from the reply.
     */
    public void verifySession() {
        final Map<String, String> params = new HashMap<>();
        params.put(u7a3.֏("", ""), appId);
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getUid());
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getSession());
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));

        RequestManager.post(u7a3.֏("",
                ""),
                params, new SessionCallback(this));
    }

    /**
     * Same encrypt-and-sign flow as requestPayResult, but with only app id, open id and the stored
     * miOrderId; the reply goes to PayTokenListener.
     */
    public void queryOrder() {
        ReportSender.getInstance().sendNumReport(3024);
        String biz = "";
        String sign = "";
        final Map<String, Object> bizParams = RequestManager.buildCommonParams(context);
        bizParams.put(u7a3.֏("", ""), appId);
        bizParams.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getOpenId());
        bizParams.put(u7a3.֏("", ""), miOrderId);

        try {
            byte[] key = AesCipher
                    .hexToBytes(u7a3.֏("",
                                    ""));
            byte[] cryString = AesCipher.aesEncryptWithIv((new JSONObject(bizParams).toString()), key);
            biz = Base64Util.encode(cryString);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Map params = new HashMap<>();
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getSession());
        params.put(u7a3.֏("", ""), TokenManager.getInstance().getToken(context).getUid());
        params.put(u7a3.֏("", ""), biz);

        try {
            String linkString = PackageUtils.buildQueryString(params);
            linkString += u7a3.֏("", "");
            Logger.logError(u7a3.֏("", ""), linkString);
            sign = HmacUtils.sign(linkString, appKey + u7a3.֏("", ""));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        params.put(u7a3.֏("", ""), sign);

        RequestManager.post(u7a3.֏("",
                ""),
                params, new PayTokenListener(this));
    }

    /**
     * Cancels every request tagged RequestManager.class, which covers all get and post calls from
     * any caller, not only this order's.
     */
    public void cancelRequests() {
        RequestManager.requestQueue.cancelAll(RequestManager.class);
    }
}
