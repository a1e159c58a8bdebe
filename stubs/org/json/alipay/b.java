package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

/**
 * Stand-in for the JSON array of the bundled JSON library (outside code), over org.json.
 */
public final class b {
    private final JSONArray json;

    public b(String text) {
        try {
            json = new JSONArray(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public b(Collection<?> items) {
        json = new JSONArray(items);
    }

    b(JSONArray json) {
        this.json = json;
    }

    /* the length */
    public int a() {
        return json.length();
    }

    /* the item at an index: String, Number, Boolean, b, c, or null */
    public Object a(int index) {
        return c.wrap(json.opt(index));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
