/*
 * Adapts the fingerprint client to the token code's interface and field types. One instance is
 * made lazily from the first Context and wraps DeviceFingerprintClient's shared instance. Each
 * call copies the caller's fields into the client's request, makes the call, and copies the
 * result's fields back into the token code's own result type.
 */
package com.alipay.security.mobile.module.a;

import android.content.Context;

import com.alipay.security.mobile.module.fingerprint.DeviceFingerprintClient;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * The token code's side of DeviceFingerprintClient: the same three calls in the token code's own types.
 */
public final class d implements com.alipay.security.mobile.module.a.c.a {
    /**
     * Set once by the factory; contexts passed on later calls are ignored.
     */
    private static d instance;
    private final DeviceFingerprintClient client;

    private d(Context context) {
        client = DeviceFingerprintClient.getInstance(context);
    }

    /**
     * Synchronized, so that two threads racing the first call still create one instance.
     */
    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }

    @Override
    public boolean a(String log) {
        return client.reportLog(log);
    }

    /* the app-list command; c is false when the server did not answer */
    public com.alipay.security.mobile.module.a.b.a a(String os, String userId, String token, String apdid) {
        com.alipay.security.mobile.module.a.b.a out = new com.alipay.security.mobile.module.a.b.a();
        // The returned object is never null: when the server gives no answer, c stays false and a
        // and b stay null.
        AppListResult result = client.queryAppList(os, userId, token, apdid);
        if (result != null) {
            out.c = result.success;
            // Only an AppListCmdResult carries the command and version, so a plain AppListResult
            // sets c alone.
            if (result instanceof AppListCmdResult) {
                out.a = ((AppListCmdResult) result).appListCmd;
                out.b = ((AppListCmdResult) result).appListVer;
            }
        }
        return out;
    }

    /* reports the device data; null when no answer came */
    public com.alipay.security.mobile.module.a.b.c a(com.alipay.security.mobile.module.a.b.d request) {
        // Maps the letter fields by position: c to pubApdid, d to priApdid, e to token, f to
        // umidToken, g to version, h to lastTime, i to dataMap.
        DeviceDataReportRequest req = new DeviceDataReportRequest();
        req.os = request.os;
        req.pubApdid = request.c;
        req.priApdid = request.d;
        req.token = request.e;
        req.umidToken = request.f;
        req.version = request.g;
        req.lastTime = request.h;
        req.dataMap = request.i;
        DeviceDataReportResult result = client.reportDeviceData(req);
        // A missing answer gives null here, unlike the app-list call, so callers must check before
        // reading c.
        if (result == null) {
            return null;
        }
        com.alipay.security.mobile.module.a.b.c out = new com.alipay.security.mobile.module.a.b.c();
        out.a = result.apdid;
        out.b = result.token;
        out.c = result.success;
        out.d = result.resultCode;
        // The switch comes from vkeySwitch; the result code stays as the server's text.
        out.h = result.vkeySwitch;
        out.i = result.appListVer;
        return out;
    }
}
