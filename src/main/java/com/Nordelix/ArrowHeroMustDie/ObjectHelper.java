package com.Nordelix.ArrowHeroMustDie;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

public final class ObjectHelper {
    @CheckReturnValue
    public static boolean equal(@Nullable Object object, @Nullable Object object2) {
        if (object == object2) {
            return true;
        }
        if (object != null && object.equals(object2)) {
            return true;
        }
        return false;
    }

    public static <T> T firstNonNull(@Nullable T t, @Nullable T t2) {
        if (t != null) return t;
        return Preconditions.checkNotNull(t2);
    }

    public static final class ToStringHelper {
        private ValueHolder head;
        private ValueHolder tail;
        private boolean omitNullValues;
        private final String className;

        private ToStringHelper(String string) {
            this.head = new ValueHolder();
            this.tail = this.head;
            this.omitNullValues = false;
            this.className = Preconditions.checkNotNull(string);
        }

        public ToStringHelper(String string, byte unused) {
            this(string);
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder;
            this.tail.next = valueHolder = new ValueHolder();
            this.tail = valueHolder;
            return valueHolder;
        }

        @Override
        public final String toString() {
            boolean omitNulls = this.omitNullValues;
            String string = "";
            StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append(this.className);
            stringBuilder.append('{');
            ValueHolder valueHolder = this.head;
            while ((valueHolder = valueHolder.next) != null) {
                if (omitNulls) {
                    if (valueHolder.value == null) continue;
                }
                stringBuilder.append(string);
                string = StringHelper.decode("SEU=");
                if (valueHolder.name != null) {
                    stringBuilder.append(valueHolder.name);
                    stringBuilder.append('=');
                }
                stringBuilder.append(valueHolder.value);
            }
            return stringBuilder.append('}').toString();
        }

        public final ToStringHelper addValue(@Nullable Object object) {
            this.addHolder().value = object;
            return this;
        }

        public final ToStringHelper add(String string, int value) {
            return this.add(string, String.valueOf(value));
        }

        public final ToStringHelper add(String string, @Nullable Object object) {
            ValueHolder valueHolder = this.addHolder();
            valueHolder.value = object;
            valueHolder.name = Preconditions.checkNotNull(string);
            return this;
        }

        static final class ValueHolder {
            String name;
            Object value;
            ValueHolder next;

            private ValueHolder() {
            }
        }

    }

}
