package com.Nordelix.ArrowHeroMustDie;

public final class AppResources {
    public static final class Strings {
        public static int app_name = R.string.app_name;
    }
}
