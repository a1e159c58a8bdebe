package com.Nordelix.ArrowHeroMustDie;

import java.util.NoSuchElementException;

import javax.annotation.Nullable;

public abstract class ComputingIterator<T>
extends UnmodifiableIterator<T> {
    private T next;

    protected ComputingIterator(@Nullable T t) {
        this.next = t;
    }

    protected abstract T computeNext(T previous);

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        try {
            T t = this.next;
            return t;
        }
        finally {
            this.next = this.computeNext(this.next);
        }
    }
}
