package com.Nordelix.ArrowHeroMustDie;

import java.lang.reflect.Array;

public final class ObjectArrays {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static Object checkElementNotNull(Object object, int index) {
        if (object == null) {
            throw new NullPointerException(new StringBuilder(StringHelper.decode("BRFGDxwdUSYV")).append(index).toString());
        }
        return object;
    }

    public static Object[] checkElementsNotNull(Object ... array) {
        for (int i = 0; i < array.length; ++i) {
            ObjectArrays.checkElementNotNull(array[i], i);
        }
        return array;
    }

    public static <T> T[] newArray(T[] reference, int length) {
        return (T[])Array.newInstance(reference.getClass().getComponentType(), length);
    }

    public static <T> T[] copyOf(T[] original, int length) {
        Object[] copy = ObjectArrays.newArray(original, length);
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, length));
        return (T[])copy;
    }

}
