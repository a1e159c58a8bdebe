/*
 * Argument checks that throw IllegalArgumentException carrying the caller's message when
 * checkArgument gets false or check gets an empty string.
 */
package com.bd.sdk.opensdk.util;

import android.text.TextUtils;

public class Preconditions {

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws when the value is null or empty. */
    public static void check(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
