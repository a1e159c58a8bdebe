package com.bd.sdk.opensdk.http;

public class Preconditions {

    /** Throws when any of the references is null. */
    public static void checkNotNull(Object... references) {
        for (Object reference : references) {
            if (reference == null) {
                throw new NullPointerException();
            }
        }
    }
}
