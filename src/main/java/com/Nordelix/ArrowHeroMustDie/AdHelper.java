package com.Nordelix.ArrowHeroMustDie;

/**
 * The account flow's shared instance; the request's answers are handled on the main thread by AdHelper$1.
 */
public final class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }
}
