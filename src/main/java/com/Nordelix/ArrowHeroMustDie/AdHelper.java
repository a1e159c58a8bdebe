package com.Nordelix.ArrowHeroMustDie;

/**
 * Holds the account flow's state; its answers are handled on the main thread by AdHelper$1.
 */
public final class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }
}
