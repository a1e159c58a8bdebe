package com.Nordelix.ArrowHeroMustDie;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

public final class Iterators {
    static final UnmodifiableListIterator<Object> EMPTY_LIST_ITERATOR = new UnmodifiableListIterator<Object>(){

        @Override
        public final boolean hasNext() {
            return false;
        }

        @Override
        public final boolean hasPrevious() {
            return false;
        }

        @Override
        public final Object next() {
            throw new NoSuchElementException();
        }

        @Override
        public final int nextIndex() {
            return 0;
        }

        @Override
        public final Object previous() {
            throw new NoSuchElementException();
        }

        @Override
        public final int previousIndex() {
            return -1;
        }
    };
    private static final Iterator<Object> EMPTY_ITERATOR = new Iterator<Object>(){

        @Override
        public final boolean hasNext() {
            return false;
        }

        @Override
        public final Object next() {
            throw new NoSuchElementException();
        }

        @Override
        public final void remove() {
            CollectPreconditions.checkRemove(false);
        }
    };

    public static <T> UnmodifiableIterator<T> emptyIterator() {
        return (UnmodifiableIterator<T>) EMPTY_LIST_ITERATOR;
    }

    public static <T> UnmodifiableIterator<T> singletonIterator(final @Nullable T t) {
        return new UnmodifiableIterator<T>(){
            boolean done;

            @Override
            public final boolean hasNext() {
                return !this.done;
            }

            @Override
            public final T next() {
                if (this.done) {
                    throw new NoSuchElementException();
                }
                this.done = true;
                return t;
            }
        };
    }

    public static <T> UnmodifiableIterator<T> forArray(T ... array) {
        return Iterators.forArray(array, 0, array.length, 0);
    }

    public static <T> UnmodifiableListIterator<T> forArray(final T[] array, final int offset, final int length, int index) {
        Preconditions.checkArgument(length >= 0);
        Preconditions.checkPositionIndexes(offset, offset + length, array.length);
        Preconditions.checkPositionIndex(index, length);
        if (length == 0) {
            return (UnmodifiableListIterator<T>) Iterators.EMPTY_LIST_ITERATOR;
        }
        return new IndexedListIterator<T>(length, index){

            @Override
            protected final T get(int n) {
                return array[offset + n];
            }
        };
    }

    public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2) {
        while (iterator1.hasNext()) {
            if (!iterator2.hasNext()) {
                return false;
            }
            Object object = iterator1.next();
            Object object2 = iterator2.next();
            if (ObjectHelper.equal(object, object2)) continue;
            return false;
        }
        return iterator2.hasNext() ^ true;
    }
}
