package com.alipay.apmobilesecuritysdk.a.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* reads a JSON object of strings into a map; null when the text is no JSON object */
public final class b {
    public static Map<String, String> a(String text) {
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
