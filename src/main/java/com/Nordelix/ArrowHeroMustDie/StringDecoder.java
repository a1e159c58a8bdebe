package com.Nordelix.ArrowHeroMustDie;

/**
 * Stand-in for the missing string decoder: it hands back its first argument unchanged (never null).
 */
public final class StringDecoder {
    public static String decode(String string, String key) {
        return string;
    }
}
