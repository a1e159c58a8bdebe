package com.alipay.json.codec;

import java.lang.reflect.Type;

/**
 * Strings; a JSON number or boolean read into a String keeps its text.
 */
public final class StringCodec implements Decoder, Encoder {

    @Override
    public Object encode(Object value) {
        return value;
    }

    @Override
    public Object decode(Object value, Type type) {
        if (value instanceof String) {
            return value;
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return null;
    }

    @Override
    public boolean supports(Class<?> type) {
        return type == String.class;
    }
}
