package com.alipay.json.codec;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numbers, boxed or primitive, converted to the width the target asks for.
 */
public final class NumberCodec implements Decoder, Encoder {

    static Object toNumber(Number n, Class<?> cls) {
        if (cls == int.class || cls == Integer.class) {
            return n.intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return n.longValue();
        }
        if (cls == double.class || cls == Double.class) {
            return n.doubleValue();
        }
        if (cls == float.class || cls == Float.class) {
            return n.floatValue();
        }
        if (cls == short.class || cls == Short.class) {
            return n.shortValue();
        }
        if (cls == byte.class || cls == Byte.class) {
            return n.byteValue();
        }
        if (cls == BigDecimal.class) {
            return new BigDecimal(n.toString());
        }
        if (cls == BigInteger.class) {
            return new BigDecimal(n.toString()).toBigInteger();
        }
        return cls.isInstance(n) ? n : null;
    }

    @Override
    public Object encode(Object value) {
        return value;
    }

    @Override
    public Object decode(Object value, Type type) {
        Class<?> cls = (Class<?>) type;
        if (value instanceof Number) {
            return toNumber((Number) value, cls);
        }
        if (value instanceof String) {
            try {
                return toNumber(new BigDecimal((String) value), cls);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean supports(Class<?> type) {
        return Number.class.isAssignableFrom(type);
    }
}
