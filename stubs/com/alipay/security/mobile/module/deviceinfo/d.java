package com.alipay.security.mobile.module.deviceinfo;

import android.content.Context;

/**
 * Stand-in for the environment facts the security SDK reads from the phone (host: system files and properties that
 * Robolectric does not give). Every fact is unknown here: the checks answer false and the values "".
 */
public final class d {
    private static final d INSTANCE = new d();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public static boolean a(Context context) {
        return false;
    }

    public static boolean c() {
        return false;
    }

    public static String b() {
        return "";
    }

    public static String d() {
        return "";
    }

    public static String e() {
        return "";
    }

    public static String f() {
        return "";
    }

    public static String g() {
        return "";
    }

    public static String h() {
        return "";
    }

    public static String i() {
        return "";
    }

    public static String j() {
        return "";
    }

    public static String k() {
        return "";
    }

    public static String l() {
        return "";
    }

    public static String m() {
        return "";
    }

    public static String n() {
        return "";
    }

    public static String o() {
        return "";
    }
}
