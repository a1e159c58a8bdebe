/*
 * Turns an object into text. normalize rewrites the value through the first matching encoder into
 * lists, maps or simple values. encode then turns the result into text through c.c, b or c,
 * depending on its class.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.b;
import org.json.alipay.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ValueEncoder {

	/**
	 * This is the same order as ValueDecoder but without EnumCodec, with BeanCodec last as the
	 * catch-all.
	 */
	private static List<Encoder> encoders = new ArrayList<Encoder>();

	static {
		encoders.add(new PrimitiveCodec());
		encoders.add(new NumberCodec());
		encoders.add(new StringCodec());
		encoders.add(new MapCodec());
		encoders.add(new CollectionCodec());
		encoders.add(new ArrayCodec());
		encoders.add(new BeanCodec());
	}

	/**
	 * 编码对象
	 */
	public static String encode(Object input) {
		if (input == null) {
			return null;
		}
		input = normalize(input);
		// When com.alipay.a.b.a.a accepts the normalized class, the text comes from c.c applied to
		// its toString.
		if (com.alipay.a.b.a.a(input.getClass())) {
			return c.c(input.toString());
		}
		if (Collection.class.isAssignableFrom(input.getClass())) {
			// The List cast relies on CollectionCodec and ArrayCodec both returning ArrayList.
			List list = (List) input;
			return new b(list).toString();
		} else if (Map.class.isAssignableFrom(input.getClass())) {
			Map map = (Map) input;
			return new c(map).toString();
		} else {
			throw new IllegalArgumentException(StringHelper.decode("MQsVEwIJWyxBVQBFJQoTCkd+DxA=")
					+ input.getClass());
		}
	}

	/**
	 * 依次交给支持该类型的编码器转换，返回第一个非空结果
	 */
	public static Object normalize(Object input) {
		if (input == null) {
			return null;
		}
		// Encoders that support the class but return null are passed over, and the next one is
		// tried.
		for (Encoder codec : encoders) {
			if (codec.supports(input.getClass())) {
				Object ret = codec.encode(input);
				if (ret != null) {
					return ret;
				}
			}
		}
		throw new IllegalArgumentException(StringHelper.decode("MQsVEwIJWyxBVQBFJQoTCkd+DxA=")
				+ input.getClass());
	}

}
