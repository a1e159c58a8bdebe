package com.xiaomi.gamecenter.alipay.util;

import org.json.JSONArray;

import java.util.Map;
import java.util.TreeMap;

public class PackageUtils {

    /** key=value pairs sorted by key and joined with '&', leaving out empty values: the text that gets signed. */
    public static String buildQueryString(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            Object value = e.getValue();
            if (value == null || "".equals(value.toString())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    /** The payment methods as a JSON array text. */
    public static String toJsonArray(String[] items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (String item : items) {
                array.put(item);
            }
        }
        return array.toString();
    }
}
