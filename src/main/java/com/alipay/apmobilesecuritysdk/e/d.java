package com.alipay.apmobilesecuritysdk.e;

/**
 * The device ids kept from an earlier run: IMEI, IMSI (b), MAC (c), system id (d), extra id (e).
 */
public final class d {
    public String imei;
    public String b;
    public String c;
    public String d;
    public String e;

    public d(String imei, String imsi, String mac, String systemId, String extraId) {
        this.imei = imei;
        this.b = imsi;
        this.c = mac;
        this.d = systemId;
        this.e = extraId;
    }
}
