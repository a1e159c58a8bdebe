package com.alipay.json.codec;

/**
 * Turns a value into a simple value, a List or a Map that the JSON writer takes; null when it does not handle it.
 */
public interface Encoder {
    Object encode(Object value);

    boolean supports(Class<?> type);
}
