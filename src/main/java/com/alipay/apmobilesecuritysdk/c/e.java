package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class e {
    private static final String[] b_3 = new String[]{StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""), StringHelper.decode(""),
            StringHelper.decode("")};
    // collected values, kept until a() clears them
    private static Map<String, String> a_4 = null;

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

    public static synchronized Map<String, String> a(Context context, Map<String, String> map) {
        Map<String, String> map2;
        synchronized (e.class) {
            if (a_4 == null) {
                c(context, map);
            }
            map2 = a_4;
        }
        return map2;
    }

    public static synchronized void a() {
        synchronized (e.class) {
            a_4 = null;
        }
    }

    public static String b(Context context, Map<String, String> map) {
        String result;
        synchronized (e.class) {
            a(context, map);
            Map<String, String> treeMap = new TreeMap();
            String[] strArr = b_3;
            for (String str : strArr) {
                if (a_4.containsKey(str)) {
                    treeMap.put(str, (String) a_4.get(str));
                }
            }
            result = com.alipay.security.mobile.module.commonutils.crypto.d.a(a(treeMap));
        }
        return result;
    }

    private static synchronized void c(Context context, Map<String, String> map) {
        synchronized (e.class) {
            a_4 = new TreeMap();
            a_4.putAll(b.a(context, map));
            a_4.putAll(d.a(context));
            a_4.putAll(c.a(context));
            a_4.putAll(a.a(context));
        }
    }

}
