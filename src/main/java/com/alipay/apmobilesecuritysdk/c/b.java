/*
 * Builds a new map with five puts: three values read from the caller's map through
 * commonutils.a.a, each call given "" as its last argument, one value from f.b.a(context), and one
 * entry that is always "". Nothing is cached, so each call does the lookups again.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.HashMap;
import java.util.Map;

public final class b {
    public static synchronized Map<String, String> a(Context context, Map<String, String> map) {
        Map<String, String> map2 = new HashMap<String, String>();
        String s1 = com.alipay.security.mobile.module.commonutils.a.a(map, StringHelper.decode(""), "");
        String s2 = com.alipay.security.mobile.module.commonutils.a.a(map, StringHelper.decode(""), "");
        String s3 = com.alipay.apmobilesecuritysdk.f.b.a(context);
        String s4 = com.alipay.security.mobile.module.commonutils.a.a(map, StringHelper.decode(""), "");
        map2.put(StringHelper.decode(""), s1);
        map2.put(StringHelper.decode(""), s2);
        map2.put(StringHelper.decode(""), "");
        map2.put(StringHelper.decode(""), s3);
        map2.put(StringHelper.decode(""), s4);
        return map2;
    }

}
