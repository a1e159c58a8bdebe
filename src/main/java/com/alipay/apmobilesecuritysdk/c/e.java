/*
 * Caches a merged map of values and derives a digest string from part of it. The first call of
 * a(Context, Map) fills the cache through c, which adds the maps from b, d, c and a in that order,
 * so a later map replaces any equal key from an earlier one. a() empties the cache, so the next
 * call collects again. b(Context, Map) makes sure the cache is filled, copies the entries whose
 * keys appear in keys, joins them in key order and passes the text to crypto.d.a. The public
 * methods and c all hold the e.class lock.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class e {
    private static final String[] keys = new String[]{StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode("")};
    // collected values, kept until a() clears them
    private static Map<String, String> cachedValues = null;

    /**
     * Keys are sorted first, so the text does not depend on the map's iteration order; each pair
     * is key, separator, value, and a second separator goes between pairs but not before the
     * first.
     */
    private static String a(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> arrayList = new ArrayList(map.keySet());
        Collections.sort(arrayList);
        for (int i = 0; i < arrayList.size(); i++) {
            String str = (String) arrayList.get(i);
            String str2 = (String) map.get(str);
            stringBuffer.append(new StringBuilder().append(i == 0 ? "" : StringHelper.decode("")).append(str).append(StringHelper.decode("")).append(str2).toString());
        }
        return stringBuffer.toString();
    }

    /**
     * The map argument is used only when the cache is empty; later calls return the cached map
     * whatever is passed. They return the shared instance itself, so changes a caller makes show
     * up in later digests.
     */
    public static synchronized Map<String, String> a(Context context, Map<String, String> map) {
        Map<String, String> map2;
        synchronized (e.class) {
            if (cachedValues == null) {
                c(context, map);
            }
            map2 = cachedValues;
        }
        return map2;
    }

    public static synchronized void a() {
        synchronized (e.class) {
            cachedValues = null;
        }
    }

    /**
     * The synchronized block and the static synchronized a take the same e.class lock again, which
     * Java allows, so filling and reading the cache happen as one step.
     */
    public static String b(Context context, Map<String, String> map) {
        String result;
        synchronized (e.class) {
            a(context, map);
            Map<String, String> treeMap = new TreeMap();
            String[] strArr = keys;
            for (String str : strArr) {
                // Keys missing from the cache are skipped, so the digest covers only the listed
                // keys that were collected.
                if (cachedValues.containsKey(str)) {
                    treeMap.put(str, (String) cachedValues.get(str));
                }
            }
            result = com.alipay.security.mobile.module.commonutils.crypto.d.a(a(treeMap));
        }
        return result;
    }

    private static synchronized void c(Context context, Map<String, String> map) {
        synchronized (e.class) {
            cachedValues = new TreeMap();
            cachedValues.putAll(b.a(context, map));
            cachedValues.putAll(d.a(context));
            cachedValues.putAll(c.a(context));
            cachedValues.putAll(a.a(context));
        }
    }

}
