package com.alipay.apmobilesecuritysdk.e;

/**
 * The device ids kept from an earlier run: IMEI (a_4), IMSI (b), MAC (c), system id (d), extra id (e).
 */
public final class d {
    public String a_4;
    public String b;
    public String c;
    public String d;
    public String e;

    public d(String imei, String imsi, String mac, String systemId, String extraId) {
        this.a_4 = imei;
        this.b = imsi;
        this.c = mac;
        this.d = systemId;
        this.e = extraId;
    }
}
