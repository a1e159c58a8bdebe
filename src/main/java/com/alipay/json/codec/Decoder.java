package com.alipay.json.codec;

import java.lang.reflect.Type;

/**
 * Turns a JSON value (a String, Number, Boolean, org.json.alipay.b or c) into a value of the given type; null when it
 * does not handle the value.
 */
public interface Decoder {
    Object decode(Object value, Type type);

    boolean supports(Class<?> type);
}
