package com.Nordelix.ArrowHeroMustDie;

/**
 * Stand-in for the missing string decoder: it hands back its first argument unchanged (never null).
 */
public final class u7a3 {
    public static String ֏(String string, String key) {
        return string;
    }
}
