/*
 * Exercises the package's collection helpers with JUnit: index and argument checks, array and
 * computing iterators, set equality, a forwarding map, object array helpers, ObjectHelper
 * utilities, integer saturation, hash smearing and the system ticker.
 */
package com.Nordelix.ArrowHeroMustDie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

import org.junit.Test;

/** The collection helpers the package rests on. Failure messages are hidden, so only the exception types are checked. */
public class CollectionHelpersTest {
    @Test
    public void preconditionsCheckIndexesAndArguments() {
        // Element indexes must be in 0..size-1 and position indexes in 0..size, so 2 and 3 pass
        // for size 3 and are returned unchanged.
        assertEquals(2, Preconditions.checkElementIndex(2, 3));
        assertEquals(3, Preconditions.checkPositionIndex(3, 3));
        // Start 1 and end 3 within size 3 form a valid range; start 2 after end 1 below does not.
        Preconditions.checkPositionIndexes(1, 3, 3);
        expect(IndexOutOfBoundsException.class, () -> Preconditions.checkElementIndex(3, 3));
        expect(IndexOutOfBoundsException.class, () -> Preconditions.checkElementIndex(-1, 3));
        expect(IndexOutOfBoundsException.class, () -> Preconditions.checkPositionIndex(4, 3));
        expect(IndexOutOfBoundsException.class, () -> Preconditions.checkPositionIndexes(2, 1, 3));
        expect(IllegalArgumentException.class, () -> Preconditions.checkArgument(false));
        expect(NullPointerException.class, () -> Preconditions.checkNotNull(null));
        // Given a message, the exception carries that text unchanged.
        try {
            Preconditions.checkArgument(false, "bad value");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad value", e.getMessage());
        }
        // A true state check with a template and an argument returns normally.
        Preconditions.checkState(true, "never", 1);
    }

    @Test
    public void iteratorsWalkArraysAndRefuseChanges() {
        // Offset 1 and length 2 view "b" and "c" with the cursor at index 1, so next gives "c",
        // two previous calls walk back to "b", and a third runs past the start.
        ListIterator<String> it = Iterators.forArray(new String[] {"a", "b", "c", "d"}, 1, 2, 1);
        assertEquals(1, it.nextIndex());
        assertEquals("c", it.next());
        assertFalse(it.hasNext());
        assertEquals("c", it.previous());
        assertEquals("b", it.previous());
        expect(NoSuchElementException.class, it::previous);
        // The array iterator is read-only: set and remove throw.
        expect(UnsupportedOperationException.class, () -> it.set("x"));
        expect(UnsupportedOperationException.class, it::remove);
        // Offset 1 plus length 2 runs past an array of 2, so creation is rejected.
        expect(IndexOutOfBoundsException.class, () -> Iterators.forArray(new String[2], 1, 2, 0));

        assertFalse(Iterators.forArray().hasNext());
        // An empty array yields the shared empty iterator instance itself, which is why assertSame
        // is used.
        assertSame(Iterators.emptyIterator(), Iterators.forArray(new Object[0]));
        Iterator<String> one = Iterators.singletonIterator("x");
        assertEquals("x", one.next());
        expect(NoSuchElementException.class, one::next);

        // Nulls at the same position count as equal, and a length difference either way makes the
        // sequences unequal.
        assertTrue(Iterators.elementsEqual(Arrays.asList(1, null).iterator(), Arrays.asList(1, null).iterator()));
        assertFalse(Iterators.elementsEqual(Arrays.asList(1, 2).iterator(), Arrays.asList(1).iterator()));
        assertFalse(Iterators.elementsEqual(Arrays.asList(1).iterator(), Arrays.asList(1, 2).iterator()));
    }

    @Test
    public void computingIteratorStopsAtNull() {
        // Starts at 8 and halves until computeNext returns null after 1; the null ends iteration
        // and is never handed out.
        Iterator<Integer> halves = new ComputingIterator<Integer>(8) {
            @Override
            protected Integer computeNext(Integer previous) {
                return previous == 1 ? null : previous / 2;
            }
        };
        StringBuilder seen = new StringBuilder();
        while (halves.hasNext()) {
            seen.append(halves.next()).append(' ');
        }
        assertEquals("8 4 2 1 ", seen.toString());
        // Past the end, next throws and does not return null.
        expect(NoSuchElementException.class, halves::next);
    }

    @Test
    public void setsMapsArraysAndObjects() {
        // Set equality ignores implementation and order, so a HashSet {1,2} equals a TreeSet
        // {2,1}.
        assertTrue(Sets.equalsImpl(new HashSet<>(Arrays.asList(1, 2)), new TreeSet<>(Arrays.asList(2, 1))));
        assertFalse(Sets.equalsImpl(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(1, 3))));
        // Both sets have size 1, so containsAll runs and its ClassCastException must come back as
        // false.
        assertFalse(Sets.equalsImpl(new HashSet<>(Arrays.asList(1)), new TreeSet<>(Arrays.asList(2)) {
            @Override
            public boolean containsAll(java.util.Collection<?> c) {
                throw new ClassCastException();
            }
        }));
        // A non-Set, even an empty list, is not equal to an empty set.
        assertFalse(Sets.equalsImpl(new HashSet<>(), Arrays.asList()));

        Map<String, Integer> backing = new HashMap<>();
        // Every call goes to delegateMap, so a put lands in the backing map and equals and
        // toString match it.
        ForwardingMap<String, Integer> map = new ForwardingMap<String, Integer>() {
            @Override
            protected Map<String, Integer> delegateMap() {
                return backing;
            }
        };
        map.put("a", 1);
        assertEquals(Integer.valueOf(1), backing.get("a"));
        assertEquals(backing, map);
        assertEquals(backing.toString(), map.toString());

        // copyOf truncates to the new length and keeps the Integer[] runtime type, as newArray
        // does for a fresh array.
        Integer[] copy = ObjectArrays.copyOf(new Integer[] {1, 2, 3}, 2);
        assertArrayEquals(new Integer[] {1, 2}, copy);
        assertEquals(Integer[].class, ObjectArrays.newArray(new Integer[0], 1).getClass());
        expect(NullPointerException.class, () -> ObjectArrays.checkElementsNotNull("a", null));

        assertTrue(ObjectHelper.equal(null, null));
        assertFalse(ObjectHelper.equal("a", null));
        assertEquals("b", ObjectHelper.firstNonNull(null, "b"));
        expect(NullPointerException.class, () -> ObjectHelper.firstNonNull(null, null));
        // addValue appends a value without a key, so a null value makes the text end in "null}".
        String text = new ObjectHelper.ToStringHelper("Account", (byte) 0).add("id", 7).addValue(null).toString();
        assertTrue(text, text.startsWith("Account{id=7") && text.endsWith("null}"));
    }

    @Test
    public void numbersAreSaturatedAndSmeared() {
        // Values outside int range clamp: 2^40 becomes 2147483647 and -2^40 becomes -2147483648,
        // while -5 passes through.
        assertEquals(Integer.MAX_VALUE, HexUtil.toIntSaturated(1L << 40));
        assertEquals(Integer.MIN_VALUE, HexUtil.toIntSaturated(-(1L << 40)));
        assertEquals(-5, HexUtil.toIntSaturated(-5));
        // smear keeps 0 at 0 and still tells 1 from 2.
        assertEquals(0, Hashing.smear(0));
        assertTrue(Hashing.smear(1) != Hashing.smear(2));
        // Two reads of the system ticker must not go backwards.
        long before = Ticker.systemTicker().read();
        assertTrue(Ticker.systemTicker().read() >= before);
    }

    /**
     * If the call returns, fail's AssertionError is caught as well, and isInstance then fails the
     * test with that error's text, so only the expected type passes.
     */
    private static void expect(Class<? extends Throwable> type, Runnable call) {
        try {
            call.run();
            fail("expected " + type.getSimpleName());
        } catch (Throwable e) {
            assertTrue(e.toString(), type.isInstance(e));
        }
    }
}
