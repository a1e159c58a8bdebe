/*
 * Round-trips beans, maps, lists and arrays through ValueEncoder and ValueDecoder, wrapping the
 * encoded text in b or c before decoding it against a target class or generic Type. The scalar
 * test shows quoting and conversion to the requested width. The last test shows the type
 * information the decoder demands for collections and maps. Generic types are taken from field
 * declarations, since a Class object cannot carry type arguments.
 */
package com.alipay.json.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.alipay.b;
import org.json.alipay.c;
import org.junit.Test;

/**
 * The JSON codec: values are encoded to JSON text and decoded back through ValueDecoder. ValueDecoder.parse's
 * bracket tests are hidden, so parse never recognises an array or an object.
 */
public class JsonCodecTest {

    public enum Kind { SMALL, LARGE }

    public static class Base {
        public String shadowed = "base";
    }

    /**
     * Covers each kind of value the codec handles: int, long, String, enum, generic List and Map,
     * array, and a field whose initialiser shows what decoding leaves alone.
     */
    public static class Item extends Base {
        public int count;
        public long total;
        public String name;
        public Kind kind;
        public List<String> tags;
        public Map<String, Integer> sizes;
        public String[] codes;
        public String missing = "kept";
    }

    /**
     * The declared type of tags is List<String> with its type argument, which tells the decoder
     * the element type; mapOfInts borrows Map<String, Integer> the same way.
     */
    static Type listOfStrings() throws Exception {
        return Item.class.getField("tags").getGenericType();
    }

    static Type mapOfInts() throws Exception {
        return Item.class.getField("sizes").getGenericType();
    }

    @Test
    public void beanMapListAndArrayAreEncodedAndDecodedBack() throws Exception {
        Item item = new Item();
        item.count = 3;
        // 2^40 = 1099511627776 is beyond int range, so it shows the long survives without being
        // cut to 32 bits.
        item.total = 1L << 40;
        item.name = "box";
        item.tags = Arrays.asList("a", "b");
        item.sizes = new HashMap<>();
        item.sizes.put("w", 7);
        item.codes = new String[]{"x", "y", "z"};
        item.missing = null;

        String beanJson = ValueEncoder.encode(item);
        Item back = ValueDecoder.decode(new c(beanJson), Item.class);
        assertEquals(3, back.count);
        assertEquals(1L << 40, back.total);
        assertEquals("box", back.name);
        assertEquals(Arrays.asList("a", "b"), back.tags);
        assertEquals(Integer.valueOf(7), back.sizes.get("w"));
        assertArrayEquals(new String[]{"x", "y", "z"}, back.codes);
        assertEquals("a null field is left out, so the constructor's value stays", "kept", back.missing);

        Map<String, Integer> map = new HashMap<>();
        map.put("one", 1);
        map.put("two", 2);
        // The map comes back with Integer values because mapOfInts names them; with a raw Map type
        // the decoder throws instead, as the last test shows.
        Map<String, Integer> mapBack = ValueDecoder.decode(new c(ValueEncoder.encode(map)), mapOfInts());
        assertEquals(map, mapBack);

        List<String> list = Arrays.asList("p", "q");
        assertEquals(list, ValueDecoder.decode(new b(ValueEncoder.encode(list)), listOfStrings()));

        String[] array = ValueDecoder.decode(new b(ValueEncoder.encode(new String[]{"r", "s"})), String[].class);
        assertArrayEquals(new String[]{"r", "s"}, array);
        // With int[].class as the target the result is a primitive int[], not Integer[].
        int[] ints = ValueDecoder.decode(new b(ValueEncoder.encode(new int[]{4, 5})), int[].class);
        assertArrayEquals(new int[]{4, 5}, ints);

        // The stop: parse's bracket tests are hidden, so the object text is decoded as a plain string and no
        // decoder takes it.
        assertNull(ValueDecoder.parse(beanJson, Item.class));
    }

    @Test
    public void simpleValuesAreQuotedOrConvertedToTheTargetWidth() {
        // Inner quotes are backslash-escaped and the whole value is wrapped in quotes.
        assertEquals("\"say \\\"hi\\\"\"", ValueEncoder.encode("say \"hi\""));
        // A number is encoded as quoted text, not as a bare JSON number.
        assertEquals("\"12\"", ValueEncoder.encode(12));
        assertNull(ValueEncoder.encode(null));
        // Numbers convert to the target width whatever their boxed type: a Long 5 becomes an int
        // and an Integer 5 a Long, while text such as 2.5 or true is parsed.
        assertEquals(Integer.valueOf(5), ValueDecoder.decode(5L, int.class));
        assertEquals(Long.valueOf(5), ValueDecoder.decode(5, Long.class));
        assertEquals(Double.valueOf(2.5), ValueDecoder.decode("2.5", double.class));
        assertEquals(Boolean.TRUE, ValueDecoder.decode("true", boolean.class));
        assertEquals("7", ValueDecoder.decode(7, String.class));
        assertEquals(Kind.LARGE, ValueDecoder.decode("LARGE", Kind.class));
        assertNull("an unknown constant is not decoded", ValueDecoder.decode("HUGE", Kind.class));
        // parse trims its input, and an empty input gives null rather than an empty string.
        assertEquals("plain text is decoded as itself", "text", ValueDecoder.parse(" text ", String.class));
        assertNull(ValueDecoder.parse("", String.class));
    }

    @Test
    public void collectionsAndMapsNeedTypeArgumentsAndStringKeys() throws Exception {
        try {
            // A raw List gives no element type, so decoding it throws IllegalArgumentException; a
            // raw Map fails the same way below.
            ValueDecoder.decode(new b("[1]"), List.class);
            fail("a raw list type is rejected");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ValueDecoder.decode(new c("{\"a\":1}"), Map.class);
            fail("a raw map type is rejected");
        } catch (IllegalArgumentException expected) {
        }
        Map<Object, Object> numberKeys = new HashMap<>();
        numberKeys.put(1, "one");
        try {
            ValueEncoder.encode(numberKeys);
            fail("a map key that is not a String is rejected");
        } catch (IllegalArgumentException expected) {
        }
        // An anonymous class's field supplies TreeSet<Integer> as a Type. The result keeps the
        // concrete TreeSet, so [3,1,2] comes back ordered as 1, 2, 3.
        Type setOfInts = new Object() {
            public TreeSet<Integer> field;
        }.getClass().getField("field").getGenericType();
        Object set = ValueDecoder.decode(new b("[3,1,2]"), setOfInts);
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3)), set);
        assertTrue(set instanceof TreeSet);
    }
}
