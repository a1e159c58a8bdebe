package com.alipay.security.mobile.module.a.b;

import java.util.Map;

/**
 * A device data report: os, public apdid (c), private apdid (d), token (e), user token (f), version (g),
 * time of the last token (h) and the device data (i).
 */
public final class d {
    public String os;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public Map<String, String> i;
}
