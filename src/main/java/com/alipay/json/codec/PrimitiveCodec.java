/*
 * Converts decoded JSON values to primitive and boxed targets; encoding passes the value through
 * unchanged. Decoding switches on the target class: a Boolean is kept or a String is parsed, a
 * char takes the first character of the value's text, and every other primitive goes through
 * NumberCodec.toNumber, with a String first parsed as a BigDecimal.
 */
package com.alipay.json.codec;

import java.lang.reflect.Type;

/**
 * The primitive types, and the boxed Boolean and Character.
 */
public final class PrimitiveCodec implements Decoder, Encoder {

    @Override
    public Object encode(Object value) {
        return value;
    }

    @Override
    public Object decode(Object value, Type type) {
        // The type must be a Class, since a parameterized Type fails this cast.
        Class<?> cls = (Class<?>) type;
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            // Boolean.valueOf gives true only for "true" in any case, so "yes" gives false, and a
            // Number gives null.
            return value instanceof String ? Boolean.valueOf((String) value) : null;
        }
        if (cls == char.class || cls == Character.class) {
            // A number is read by its text, so 42 becomes '4'; empty text gives null.
            String text = value.toString();
            return text.length() > 0 ? Character.valueOf(text.charAt(0)) : null;
        }
        if (value instanceof Number) {
            return NumberCodec.toNumber((Number) value, cls);
        }
        if (value instanceof String) {
            try {
                return NumberCodec.toNumber(new java.math.BigDecimal((String) value), cls);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean supports(Class<?> type) {
        return type.isPrimitive() || type == Boolean.class || type == Character.class;
    }
}
