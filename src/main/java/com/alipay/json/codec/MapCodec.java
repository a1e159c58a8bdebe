/*
 * Encodes a map into a sorted map with String keys and normalized values. Decodes an input of
 * class c into a map instance chosen by newMap. Decoding requires a ParameterizedType whose key
 * type is exactly String. Each value is either stored as returned by jsonObj.a(key) or passed
 * through ValueDecoder.decode with the declared value type.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class MapCodec implements Decoder, Encoder {

    /**
     * Known map classes and interfaces are matched exactly first. A ParameterizedType is then
     * replaced by its raw type and the checks repeat, so Map<String,Integer> yields a HashMap on
     * the second pass. Any other interface is rejected, and other classes need a no-arg
     * constructor.
     */
    private static Map<Object, Object> newMap(Type ptype) {
        Type type = ptype;
        while (true) {
            if (type == Properties.class) {
                return new Properties();
            }
            if (type == Hashtable.class) {
                return new Hashtable<Object,Object>();
            }
            if (type == IdentityHashMap.class) {
                return new IdentityHashMap<Object,Object>();
            }
            // SortedMap maps to TreeMap and ConcurrentMap maps to ConcurrentHashMap. NavigableMap
            // is not listed, so as an interface it reaches the rejection below.
            if (type == SortedMap.class || type == TreeMap.class) {
                return new TreeMap<Object,Object>();
            }
            if (type == ConcurrentMap.class || type == ConcurrentHashMap.class) {
                return new ConcurrentHashMap<Object,Object>();
            }
            if (type == Map.class || type == HashMap.class) {
                return new HashMap<Object,Object>();
            }
            if (type == LinkedHashMap.class) {
                return new LinkedHashMap<Object,Object>();
            }
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
                continue;
            }
            Class<?> clazz = (Class<?>) type;
            if (clazz.isInterface()) {
                throw new IllegalArgumentException(StringHelper.decode("EQsVEwIJWyxBEBAcFgNS") + type);
            } else {
                try {
                    return (Map<Object,Object>)clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException(StringHelper.decode("EQsVEwIJWyxBEBAcFgNS") + type, e);
                }
            }
        }
    }

    @Override
    public final Object encode(Object value) {
        Map<?, ?> inMap = (Map<?, ?>) value;
        // The TreeMap sorts output keys. A single non-String key aborts the whole encode.
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> entry : inMap.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new IllegalArgumentException(StringHelper.decode("KQQWRhkcTX5YRRcRRgQXWWcqR1kKAkc="));
            }
            map.put((String) entry.getKey(), ValueEncoder.normalize(entry.getValue()));
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object decode(Object value, Type type) {
        if (value.getClass().equals(c.class)) {
            c jsonObj = (c) value;
            Type keyType;
            Type valueType;
            Map<Object, Object> map = newMap(type);
            // Key and value types can only be read from type arguments, so a raw Map type is
            // rejected here.
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                keyType = parameterizedType.getActualTypeArguments()[0];
                valueType = parameterizedType.getActualTypeArguments()[1];
            } else {
                throw new IllegalArgumentException(StringHelper.decode("IAAVAwAQVTJcSgFFKwcCWVkrRkREBwNGNRxaO0dZBxZH"));
            }
            if (String.class == keyType) {
                for (Iterator<String> iter = jsonObj.a(); iter.hasNext();) {
                    String key = iter.next();
                    // When the value type is a Class that com.alipay.a.b.a.a accepts, the value
                    // from jsonObj.a(key) is stored as is. Otherwise it is decoded recursively.
                    map.put(key,
                        valueType instanceof Class && com.alipay.a.b.a.a((Class<?>) valueType) ? jsonObj.a(key) : ValueDecoder
                            .decode(jsonObj.a(key), valueType));
                }
                return map;
            } else {
                throw new IllegalArgumentException(
                    StringHelper.decode("IAAVAwAQVTJcSgFFKwcCWX87TBAJEBUSUhtRfmZEFgwIAVwaWD9GQw=="));
            }
        }
        return null;
    }

    @Override
    public final boolean supports(Class<?> type) {
        return Map.class.isAssignableFrom(type);
    }

}
