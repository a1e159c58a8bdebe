/*
 * Decodes a value into a target Type by asking each decoder in a fixed order and returning the
 * first non-null result. parse turns text into an instance of b or c, chosen by its first and last
 * characters, and otherwise passes the text on as a plain string.
 */
package com.alipay.json.codec;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import org.json.alipay.b;
import org.json.alipay.c;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ValueDecoder {

	/**
	 * Order decides which codec wins. BeanCodec accepts every class, so it stays last as the
	 * fallback.
	 */
	static List<Decoder> decoders = new ArrayList<Decoder>();

	static {
		decoders.add(new PrimitiveCodec());
		decoders.add(new NumberCodec());
		decoders.add(new StringCodec());
		decoders.add(new MapCodec());
        decoders.add(new EnumCodec());
		decoders.add(new CollectionCodec());
		decoders.add(new ArrayCodec());
		decoders.add(new BeanCodec());
	}

	public static final <T> T decode(Object value, Type type) {
		for (Decoder codec : decoders) {
			Class<?> rawClass = com.alipay.a.b.a.a(type);
			if (codec.supports(rawClass)) {
				Object ret = codec.decode(value, type);
				if (ret != null) {
					return (T) ret;
				}
			}
		}
		// Null means no supporting decoder produced a value.
		return null;
	}

	public static final Object parse(String value, Type type) {
		if (value == null || value.length() == 0) {
			return null;
		}
		// Trimming happens after the empty check, so whitespace-only text still reaches decode as
		// an empty string.
		value = value.trim();
		if (value.startsWith(StringHelper.decode("Pw==")) && value.endsWith(StringHelper.decode("OQ=="))) {
			b jsonArray = new b(value);
			return decode(jsonArray, type);
		} else if (value.startsWith(StringHelper.decode("Hw==")) && value.endsWith(StringHelper.decode("GQ=="))) {
			c jsonObject = new c(value);
			return decode(jsonObject, type);
		} else {
			return decode(value, type);
		}

	}

}
