package com.alipay.apmobilesecuritysdk.e;

/**
 * A token record: apdid (a), the digest of the device data it was issued for (b), token (c), and when it was made (d).
 */
public final class b {
    public String a;
    public String b;
    public String c;
    public String d;

    public b(com.alipay.security.mobile.module.a.b.c result, String deviceInfo) {
        this(result.a, deviceInfo, result.b, String.valueOf(System.currentTimeMillis()));
    }

    b(String apdid, String deviceInfo, String token, String time) {
        this.a = apdid;
        this.b = deviceInfo;
        this.c = token;
        this.d = time;
    }
}
