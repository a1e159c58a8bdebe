package com.miui.zeus.utils.clientInfo.utils;

/**
 * Stand-in for the advertising id (host: the platform's advertising id service, which Robolectric does not have).
 * No id is available, so it answers null.
 */
public final class AdvertisingIdHelper {
    private static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();

    private AdvertisingIdHelper() {
    }

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }

    public String getAdvertisingId() {
        return null;
    }
}
