/*
 * Wraps one process-wide Volley request queue for GET and POST string requests, and builds the
 * device and app parameters that the signed payment calls embed. init must run before get, post or
 * any cancelling through the queue, because only the constructor assigns the static requestQueue;
 * a call before that throws NullPointerException. Each request first signals onRequestStart on its
 * callback. It is then queued with a 12.5-second timeout, no retries and the class object as tag,
 * so all requests can be cancelled together.
 */
package com.xiaomi.gamecenter.wxwap.net;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.u7a3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.xiaomi.gamecenter.alipay.util.DeviceInfo;
import com.xiaomi.gamecenter.alipay.request.ErrorListener;
import com.xiaomi.gamecenter.alipay.request.GetStringRequest;
import com.xiaomi.gamecenter.alipay.request.PostErrorListener;
import com.xiaomi.gamecenter.alipay.request.PostStringRequest;
import com.xiaomi.gamecenter.alipay.request.PostSuccessListener;
import com.xiaomi.gamecenter.alipay.request.RequestCallback;
import com.xiaomi.gamecenter.alipay.request.SuccessListener;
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
     * Public so callers can cancel by tag; PayOrder.cancelRequests calls
     * cancelAll(RequestManager.class) on it.
     */
    public static RequestQueue requestQueue;

    private static Context appContext;

    private static volatile RequestManager instance;

    /**
     * Builds the queue over HurlStack with the factory from createSslSocketFactory; calling the
     * constructor again replaces the shared queue and context.
     */
    public RequestManager(Context context) {
        this.appContext = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(null, createSslSocketFactory()));
    }

    /**
     * Creates the instance only on the first call; later calls keep the original context and queue
     * even if a different context is passed.
     */
    public static void init(Context context) {
        if (null == instance) {
            instance = new RequestManager(context);
        }
    }

    /**
     * SuccessListener and ErrorListener both wrap the same callback, and the params map is handed
     * to GetStringRequest.
     */
    public static void get(String url, Map<String, String> params, RequestCallback responseListener) {
        responseListener.onRequestStart();

        final StringRequest request = new GetStringRequest(Request.Method.GET, url, new SuccessListener(responseListener), new ErrorListener(responseListener), params);

        // 12500 ms initial timeout, 0 retries and backoff multiplier 1.0, so a request that times
        // out fails once and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1.0f));
        request.setTag(RequestManager.class); // 设置redquest Tag 用于批量取消
        requestQueue.add(request);
    }

    /**
     * Returns a new mutable map on each call so that callers such as PayOrder can add their own
     * entries before encrypting it. The random UUID and the current epoch time in milliseconds, as
     * a decimal string, make each map differ from the last.
     */
    public static Map<String, Object> buildCommonParams(Context context) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(u7a3.֏("", ""), DeviceInfo.getHashedDeviceId(context));
        params.put(u7a3.֏("", ""), DeviceInfo.getSubscriberId(context));
        params.put(u7a3.֏("", ""), DeviceInfo.getWifiMacAddress(context));
        params.put(u7a3.֏("", ""), DeviceInfo.buildDeviceInfo(context));
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));
        params.put(u7a3.֏("", ""), DeviceInfo.getSimOperatorCode(context));
        params.put(u7a3.֏("", ""), AppFileUtils.readAssetConfig(context));
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));
        params.put(u7a3.֏("", ""), UUID.randomUUID().toString());
        params.put(u7a3.֏("", ""), System.currentTimeMillis() + "");
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));

        return params;
    }

    /**
     * Initializes the context with default key and trust managers (the two null arguments) and a
     * new SecureRandom. If the protocol is unavailable or init fails, the exception is printed and
     * null is returned.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssLSocketFactory = null;
        SSLContext sslSocketContext;
        try {
            sslSocketContext = SSLContext.getInstance(u7a3.֏("", ""));
            sslSocketContext.init(null, null, new SecureRandom());
            ssLSocketFactory = sslSocketContext.getSocketFactory();
        } catch (final NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (final KeyManagementException ex) {
            ex.printStackTrace();
        }
        return ssLSocketFactory;
    }

    /**
     * Same flow as get, but with the POST request class and the POST success and error listener
     * classes.
     */
    public static void post(String url, Map<String, String> params, RequestCallback responseListener) {
        responseListener.onRequestStart();

        final StringRequest request = new PostStringRequest(Request.Method.POST, url, new PostSuccessListener(responseListener), new PostErrorListener(responseListener), params);

        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1.0f));
        request.setTag(RequestManager.class); // 设置redquest Tag 用于批量取消
        requestQueue.add(request);
    }

    /**
     * Returns null until init has run.
     */
    public RequestManager getInstance() {
        return instance;
    }

}
