/*
 * Encodes any Java array as a list of normalized elements. Decodes an input of class b into a
 * typed array whose length comes from b.a(), decoding each element against the array's component
 * type through ValueDecoder.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.b;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayCodec implements Decoder, Encoder {

    @Override
	public final Object encode(Object value) {
		int length = Array.getLength(value);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < length; i++) {
			list.add(ValueEncoder.normalize(Array.get(value, i)));
		}
		return list;
	}

    @Override
	public final Object decode(Object value, Type type) {
		// Any other input class yields null, which lets ValueDecoder go on to the next decoder in
		// its list.
		if (value.getClass().equals(b.class)) {
			b jArray = (b) value;
			if (type instanceof GenericArrayType) {
				throw new IllegalArgumentException(StringHelper.decode("IAoDFVIXWyoVQxEVFgkADRQ5UF4BFw8FUhhGLFRJRQ=="));
			}
			// Generic array types were rejected just above, so type is treated as a Class. For
			// example, three entries with type String[] give a String[3].
			Class<?> paramType = ((Class<?>) type).getComponentType();
			int length = jArray.a();
			Object array = Array.newInstance(paramType, length);
			for (int i = 0; i < length; i++) {
				Array.set(array, i, ValueDecoder.decode(jArray.a(i), paramType));
			}
			return array;
		}
		return null;
	}

    @Override
	public final boolean supports(Class<?> type) {
		return type.isArray();
	}

}
