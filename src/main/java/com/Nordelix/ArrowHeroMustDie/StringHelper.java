package com.Nordelix.ArrowHeroMustDie;

/**
 * Stand-in for the missing string decoder: both calls hand back their argument unchanged (never null).
 */
public final class StringHelper {
    public static String decode(String string) {
        return string;
    }

    public static String decrypt(String string) {
        return string;
    }
}
