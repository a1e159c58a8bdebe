/*
 * Reads a set of values from deviceinfo.d into a new map while holding the class lock.
 * deviceinfo.d.a() is called first, before any getter. Two boolean results, from c() and
 * a(context), are each turned into one of two decoded strings. The remaining entries are the
 * getters' results as returned.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.HashMap;
import java.util.Map;

public final class d {
    public static Map<String, String> a(Context context) {
        Map<String, String> map;
        // Locking d.class keeps two callers from running this collection at the same time; it is
        // the lock a static synchronized method of d would take.
        synchronized (d.class) {
            com.alipay.security.mobile.module.deviceinfo.d.a();
            map = new HashMap<String, String>();
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.b());
            map.put(StringHelper.decode(""), new StringBuilder().append(StringHelper.decode(com.alipay.security.mobile.module.deviceinfo.d.c() ? "" : "")).toString());
            map.put(StringHelper.decode(""), new StringBuilder().append(StringHelper.decode(com.alipay.security.mobile.module.deviceinfo.d.a(context) ? "" : "")).toString());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.d());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.e());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.f());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.g());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.h());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.i());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.j());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.k());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.l());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.m());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.n());
            map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.d.o());
        }
        // The map is created inside the lock and returned after it is released; each call builds a
        // fresh map, so callers never share one.
        return map;
    }

}
