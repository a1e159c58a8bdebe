package com.xiaomi.ad.api;

/**
 * Stand-in for the Mimo ad plugin's API contract (host: the plugin, downloaded at run time): the API level the
 * plugin loader asks for.
 */
public final class JoinerAPIConfig {
    public static final int API_VERSION = 1;

    private JoinerAPIConfig() {
    }
}
