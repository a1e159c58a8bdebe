/*
 * Resolves reflective Type values to a raw Class and tells whether a class is a primitive, String
 * or boxed primitive, so callers can pick how to handle a declared type.
 */
package com.alipay.a.b;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class a {

    public static Class<?> a(Type type) {
        // Unwraps one ParameterizedType per pass until a Class remains, e.g. List<String> gives
        // List.class; any other Type, such as a type variable or wildcard, throws.
        while (!(type instanceof Class<?>)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException(StringHelper.decode(""));
            }
        }
        return (Class<?>) type;
    }

    /** True for primitives, String and the boxed primitive types (Void included). */
    public static boolean a(Class<?> paramType) {
        // void.class also passes here, as isPrimitive is true for it; a null argument throws
        // NullPointerException.
        if (paramType.isPrimitive()) {
            return true;
        }
        if (paramType.equals(String.class)) {
            return true;
        }
        if (paramType.equals(Integer.class)) {
            return true;
        }
        if (paramType.equals(Long.class)) {
            return true;
        }
        if (paramType.equals(Double.class)) {
            return true;
        }
        if (paramType.equals(Float.class)) {
            return true;
        }
        if (paramType.equals(Boolean.class)) {
            return true;
        }
        if (paramType.equals(Short.class)) {
            return true;
        }
        if (paramType.equals(Character.class)) {
            return true;
        }
        if (paramType.equals(Byte.class)) {
            return true;
        }
        if (paramType.equals(Void.class)) {
            return true;
        }
        return false;
    }

}
