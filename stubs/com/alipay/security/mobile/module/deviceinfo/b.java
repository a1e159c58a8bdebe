package com.alipay.security.mobile.module.deviceinfo;

import android.content.Context;

/**
 * Stand-in for the device facts the security SDK reads from the phone (host: the phone's identifiers, hardware and
 * system files, which Robolectric does not give). Every fact is unknown here, so each answers "".
 */
public final class b {
    private static final b INSTANCE = new b();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public String c() {
        return "";
    }

    public static String a(Context context) {
        return "";
    }

    public static String b(Context context) {
        return "";
    }

    public static String c(Context context) {
        return "";
    }

    public static String d(Context context) {
        return "";
    }

    public static String e(Context context) {
        return "";
    }

    public static String f(Context context) {
        return "";
    }

    public static String g(Context context) {
        return "";
    }

    public static String h(Context context) {
        return "";
    }

    public static String i(Context context) {
        return "";
    }

    public static String j(Context context) {
        return "";
    }

    public static String k(Context context) {
        return "";
    }

    public static String l(Context context) {
        return "";
    }

    public static String m(Context context) {
        return "";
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
}
