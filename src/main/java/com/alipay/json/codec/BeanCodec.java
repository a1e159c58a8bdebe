/*
 * Encodes an object into a name-sorted map of its field values, found by reflection from the
 * runtime class up through each superclass. Decoding creates an instance with the no-arg
 * constructor and sets each field whose name the input c reports through b(name). Values pass
 * through ValueEncoder.normalize on the way out and through ValueDecoder.decode with the field's
 * generic type on the way in, so nested objects recurse. Reflection failures are rethrown
 * unchanged through sneakyThrow.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.c;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 自定义类型的编码、解码器
 *
 */
public final class BeanCodec implements Decoder, Encoder {

    @Override
    public final Object encode(Object value) {
        try {
            Field[] fields = null;
            // When a subclass and a superclass declare the same field name, the superclass value
            // is visited later and overwrites the earlier one.
            Map map = new TreeMap();
            for (Class<?> clazz = value.getClass(); true; clazz = clazz.getSuperclass()) {
                fields = clazz.getDeclaredFields();
                // The walk stops on reaching Object, so Object's own fields are never read.
                if (clazz.equals(Object.class)) {
                    break;
                }
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        Object fieldValue = null;
                        if (field != null && value != null) {
                            String name = field.getName();
                            if (!StringHelper.decode("EA0PFVZJ").equals(name)) {
                                boolean accessible = field.isAccessible();
                                field.setAccessible(true);
                                fieldValue = field.get(value);
                                if (fieldValue != null) {
                                    field.setAccessible(accessible);
                                    fieldValue = ValueEncoder.normalize(fieldValue);
                                }
                            }
                        }
                        // Null field values are left out, so the map holds only non-null
                        // normalized values.
                        if (fieldValue != null) {
                            map.put(field.getName(), fieldValue);
                        }
                    }
                }
            }

            return map;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Object decode(Object value, Type type) {
        try {
            if (value.getClass().equals(c.class)) {
                // bean对象，原始json结构为object
                Field[] fields = null;
                c jo = (c) value;
                Class<?> clazz = (Class<?>) type;
                Object objValue = null;
                // 实例对象
                objValue = clazz.newInstance();

                for (; !clazz.equals(Object.class); clazz = clazz.getSuperclass()) {
                    fields = clazz.getDeclaredFields();
                    if (fields != null && fields.length > 0) {
                        for (Field field : fields) {
                            String name = field.getName();
                            Type fieldType = field.getGenericType();
                            if (jo.b(name)) {
                                field.setAccessible(true);
                                field.set(objValue, ValueDecoder.decode(jo.a(name), fieldType));
                            }
                        }
                    }
                }
                return objValue;
            }
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean supports(Class<?> type) {
        // Every class is accepted, which is why both ValueDecoder and ValueEncoder register this
        // codec last.
        return true;
    }

    // 原样抛出受检异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T escapes checked exceptions without wrapping them. The return
        // type only lets callers write throw.
        throw (T) thrown;
    }

}
