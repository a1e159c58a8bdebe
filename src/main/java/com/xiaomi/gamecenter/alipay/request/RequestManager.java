/*
 * Wraps one Volley RequestQueue for GET and POST string requests. init creates the manager once,
 * and its constructor builds the queue over an HurlStack with a custom SSL socket factory. Both
 * send methods add to the static queue, so init must run first. Each send calls the callback's
 * onRequestStart, sets a 12.5-second timeout with no retries, and tags the request with this class
 * so that requestQueue.cancelAll can drop them all. buildCommonParams assembles device, network
 * and app values plus a fresh UUID and the current time.
 */
package com.xiaomi.gamecenter.alipay.request;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xiaomi.gamecenter.alipay.util.DeviceInfo;
import com.xiaomi.gamecenter.alipay.util.AppFileUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class RequestManager {
    /**
     * Both statics are overwritten each time the constructor runs, including direct calls to new.
     */
    private static Context appContext;
    public static RequestQueue requestQueue;
    private static volatile RequestManager instance;

    public RequestManager(Context context) {
        appContext = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(null, createSslSocketFactory()));
    }

    /**
     * Only the first call creates the manager; later calls, even with another context, do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
    }

    public static void sendGetRequest(String url, Map<String, String> params,
                                      RequestCallback callback) {
        // The callback is notified on the caller's thread before the request is queued.
        callback.onRequestStart();
        StringRequest request = new GetStringRequest(
                Request.Method.GET,
                url,
                new SuccessListener(callback),
                new ErrorListener(callback),
                params);
        // The timeout is 12,500 ms with 0 retries, so the backoff multiplier never comes into
        // play.
        request.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(RequestManager.class);
        requestQueue.add(request);
    }

    public static Map<String, Object> buildCommonParams(Context context) {
        // A raw HashMap allows values of mixed types in the returned Map<String, Object>.
        HashMap params = new HashMap();
        params.put(StringHelper.decode(""), DeviceInfo.getHashedDeviceId(context));
        params.put(StringHelper.decode(""), DeviceInfo.getSubscriberId(context));
        params.put(StringHelper.decode(""), DeviceInfo.getWifiMacAddress(context));
        params.put(StringHelper.decode(""), DeviceInfo.buildDeviceInfo(context));
        params.put(StringHelper.decode(""), StringHelper.decode(""));
        params.put(StringHelper.decode(""), DeviceInfo.getSimOperatorCode(context));
        params.put(StringHelper.decode(""), AppFileUtils.readAssetConfig(context));
        params.put(StringHelper.decode(""), StringHelper.decode(""));
        // The UUID and the timestamp are new on each call, so no two maps are equal.
        params.put(StringHelper.decode(""), UUID.randomUUID().toString());
        params.put(StringHelper.decode(""), System.currentTimeMillis() + "");
        params.put(StringHelper.decode(""), StringHelper.decode(""));
        return params;
    }

    // Uses the platform's default trust managers so server certificates are verified
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance(StringHelper.decode(""));
            sslContext.init(null, null, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsaexception) {
            nsaexception.printStackTrace();
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        }

        // Returns null if the protocol is unavailable or init fails.
        return ssfFactory;
    }

    public static void sendPostRequest(String url, Map<String, String> params,
                                       RequestCallback callback) {
        callback.onRequestStart();
        StringRequest request = new PostStringRequest(
                Request.Method.POST,
                url,
                new PostSuccessListener(callback),
                new PostErrorListener(callback),
                params);
        request.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(RequestManager.class);
        requestQueue.add(request);
    }

    /**
     * An instance method, so callers need an existing object just to reach the static instance.
     */
    public RequestManager getInstance() {
        return instance;
    }
}
