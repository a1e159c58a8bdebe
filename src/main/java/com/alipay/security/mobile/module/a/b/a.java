package com.alipay.security.mobile.module.a.b;

/**
 * The app-list command the server answered: the command (a), its version (b), and whether the call succeeded (c).
 */
public final class a {
    public String a;
    public String b;
    public boolean c;
}
