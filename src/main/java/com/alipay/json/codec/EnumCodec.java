package com.alipay.json.codec;

import java.lang.reflect.Type;

/**
 * Enum constants, read by name.
 */
public final class EnumCodec implements Decoder {

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object decode(Object value, Type type) {
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return Enum.valueOf((Class) type, (String) value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean supports(Class<?> type) {
        return type.isEnum();
    }
}
