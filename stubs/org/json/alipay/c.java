package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the JSON object of the bundled JSON library (outside code), over org.json. Nested objects and arrays
 * are handed out as c and b, which the codecs test for by class.
 */
public final class c {
    private final JSONObject json;

    public c(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public c(Map<?, ?> map) {
        json = new JSONObject(map);
    }

    c(JSONObject json) {
        this.json = json;
    }

    /* the keys */
    public Iterator<String> a() {
        return json.keys();
    }

    /* the value of a key: String, Number, Boolean, b, c, or null */
    public Object a(String key) {
        return wrap(json.opt(key));
    }

    /* whether the key is present */
    public boolean b(String key) {
        return json.has(key);
    }

    /* the text as a quoted JSON string */
    public static String c(String text) {
        return JSONObject.quote(text);
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new c((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new b((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
