package com.alipay.security.mobile.module.a.b;

/**
 * The server's answer to a device data report: apdid (a), token (b), success (c), result code (d),
 * switch (h) and app-list version (i).
 */
public final class c {
    public String a;
    public String b;
    public boolean c;
    public String d;
    public String h;
    public String i;
}
