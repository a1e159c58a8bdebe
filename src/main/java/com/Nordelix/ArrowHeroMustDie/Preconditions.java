package com.Nordelix.ArrowHeroMustDie;

import javax.annotation.Nullable;

public final class Preconditions {
    public static int checkElementIndex(int index, int size) {
        String string = StringHelper.decode("");
        if (index >= 0 && index < size) {
            return index;
        }
        if (index >= 0 && size < 0) {
            throw new IllegalArgumentException(new StringBuilder(StringHelper.decode("")).append(size).toString());
        }
        String string2 = index < 0 ? Preconditions.format(StringHelper.decode(""), string, index) : Preconditions.format(StringHelper.decode(""), string, index, size);
        throw new IndexOutOfBoundsException(string2);
    }

    public static <T> T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    private static String badPositionIndex(int index, int size, String string) {
        if (index < 0) {
            return Preconditions.format(StringHelper.decode(""), string, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(StringHelper.decode("")).append(size).toString());
        }
        return Preconditions.format(StringHelper.decode(""), string, index, size);
    }

    // Replaces each two-character placeholder in order; extra arguments are appended in brackets.
    private static String format(String string, @Nullable Object ... args) {
        String template = String.valueOf(string);
        StringBuilder stringBuilder = new StringBuilder(template.length() + args.length * 16);
        int argIndex = 0;
        int templateStart = 0;
        while (argIndex < args.length) {
            int placeholderStart = template.indexOf(StringHelper.decode(""), templateStart);
            if (placeholderStart == -1) {
                break;
            }
            stringBuilder.append(template.substring(templateStart, placeholderStart));
            stringBuilder.append(args[argIndex]);
            templateStart = placeholderStart + 2;
            ++argIndex;
        }
        stringBuilder.append(template.substring(templateStart));
        if (argIndex < args.length) {
            stringBuilder.append(StringHelper.decode(""));
            stringBuilder.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; ++i) {
                stringBuilder.append(StringHelper.decode(""));
                stringBuilder.append(args[i]);
            }
            stringBuilder.append(']');
        }
        return stringBuilder.toString();
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                throw new IndexOutOfBoundsException(Preconditions.badPositionIndex(start, size, StringHelper.decode("")));
            }
            throw new IndexOutOfBoundsException(end < 0 || end > size ? Preconditions.badPositionIndex(end, size, StringHelper.decode("")) : Preconditions.format(StringHelper.decode(""), end, start));
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, @Nullable Object object) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(object));
        }
    }

    public static void checkArgument(boolean expression, @Nullable String string, @Nullable Object ... args) {
        if (!expression) {
            throw new IllegalArgumentException(Preconditions.format(string, args));
        }
    }

    public static int checkPositionIndex(int index, int size) {
        String string = StringHelper.decode("");
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(Preconditions.badPositionIndex(index, size, string));
        }
        return index;
    }

    public static void checkState(boolean expression, @Nullable String string, @Nullable Object ... args) {
        if (!expression) {
            throw new IllegalStateException(Preconditions.format(string, args));
        }
    }
}
