package com.xiaomi.gamecenter.wxwap.net;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.u7a3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.wxwap.utils.ChannelUtils2;
import com.xiaomi.gamecenter.wxwap.utils.DeviceUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class RequestManager {
    public static RequestQueue requestQueue;

    private static Context appContext;

    private static volatile RequestManager instance;

    public RequestManager(Context context) {
        this.appContext = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(null, createSslSocketFactory()));
    }

    public static void init(Context context) {
        if (null == instance) {
            instance = new RequestManager(context);
        }
    }

    public static void get(String url, Map<String, String> params, BaseResponseListener responseListener) {
        responseListener.onStart();

        final StringRequest request = new GetRequest(Request.Method.GET, url, new GetSuccessListener(responseListener), new GetErrorListener(responseListener), params);

        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1.0f));
        request.setTag(RequestManager.class); // 设置redquest Tag 用于批量取消
        requestQueue.add(request);
    }

    public static Map<String, Object> buildCommonParams(Context context) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(u7a3.֏("", ""), ZSIMInfo.getSha1DeviceID(context));
        params.put(u7a3.֏("", ""), ZSIMInfo.getIMSI(context));
        params.put(u7a3.֏("", ""), ZSIMInfo.getMacAddress(context));
        params.put(u7a3.֏("", ""), DeviceUtils.getDeviceInfo(context));
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));
        params.put(u7a3.֏("", ""), ZSIMInfo.getSIMOperator(context));
        params.put(u7a3.֏("", ""), ChannelUtils2.getChannel(context));
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));
        params.put(u7a3.֏("", ""), UUID.randomUUID().toString());
        params.put(u7a3.֏("", ""), System.currentTimeMillis() + "");
        params.put(u7a3.֏("", ""), u7a3.֏("", ""));

        return params;
    }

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

    public static void post(String url, Map<String, String> params, BaseResponseListener responseListener) {
        responseListener.onStart();

        final StringRequest request = new PostRequest(Request.Method.POST, url, new PostSuccessListener(responseListener), new PostErrorListener(responseListener), params);

        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 1.0f));
        request.setTag(RequestManager.class); // 设置redquest Tag 用于批量取消
        requestQueue.add(request);
    }

    public RequestManager getInstance() {
        return instance;
    }

}
