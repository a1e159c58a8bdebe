package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;

import com.alipay.security.mobile.module.fingerprint.apdidstore.ApdidStore;

/**
 * The apdid the RPC client holds.
 */
public final class b {
    public static String a(Context context) {
        return ApdidStore.getApdid();
    }
}
