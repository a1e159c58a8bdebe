/*
 * Encodes any iterable collection as a list of normalized elements. Decodes an input of class b
 * into a collection implementation chosen from the requested type. Each element is decoded against
 * the type's first type argument.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public final class CollectionCodec implements Decoder, Encoder {

	@SuppressWarnings("unchecked")
	private static Collection<Object> newCollection(Class<?> type, Type ptype) {
		Collection c;
		// AbstractCollection is matched by identity first because it is a supertype of HashSet and
		// would otherwise get a HashSet.
		if (type == AbstractCollection.class) {
			c = new ArrayList<Object>();
		} else if (type.isAssignableFrom(HashSet.class)) {
			c = new HashSet<Object>();
		} else if (type.isAssignableFrom(LinkedHashSet.class)) {
			c = new LinkedHashSet<Object>();
		} else if (type.isAssignableFrom(TreeSet.class)) {
			c = new TreeSet<Object>();
		} else if (type.isAssignableFrom(ArrayList.class)) {
			c = new ArrayList<Object>();
		} else if (type.isAssignableFrom(EnumSet.class)) {
			// The EnumSet element class comes from the first type argument. A raw EnumSet falls
			// back to Object.class.
			Type itemType;
			if (ptype instanceof ParameterizedType) {
				itemType = ((ParameterizedType) ptype)
						.getActualTypeArguments()[0];
			} else {
				itemType = Object.class;
			}
			c = EnumSet.noneOf((Class) itemType);
		} else {
			try {
				// Any other type needs a no-arg constructor. Interfaces such as Queue match none
				// of the checks above and fail here.
				c = (Collection<Object>) type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(StringHelper.decode("BxcDBwYcFDdbQxAECANSHEYsWkJIRQUKEwpHfg==")
								+ type.getName());
			}
		}
		return c;
	}

    @Override
	public final Object encode(Object value) {
		List<Object> list = new ArrayList<Object>();
		for (Object obj : (Iterable<?>) value) {
			list.add(ValueEncoder.normalize(obj));
		}
		return list;
	}

    @Override
	public final Object decode(Object value, Type type) {
		if (value.getClass().equals(b.class)) {
			Class<?> rawType = com.alipay.a.b.a.a(type);
			b jsonArray = (b) value;
			Collection<Object> collection = newCollection(rawType, type);
			// The element type is only known from a ParameterizedType, so a raw collection type is
			// rejected after the collection has been built.
			if (type instanceof ParameterizedType) {
				Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
				for (int i = 0; i < jsonArray.a(); i++) {
					collection.add(ValueDecoder.decode(jsonArray.a(i), itemType));
				}
			} else {
				throw new IllegalArgumentException(StringHelper.decode("IAoDFVIXWyoVQxEVFgkADRQqXVVEDAsWHhxZO1tERAMJFFIeUTBQQg0GFUg="));
			}

			return collection;
		}
		return null;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return Collection.class.isAssignableFrom(type);
	}

}
