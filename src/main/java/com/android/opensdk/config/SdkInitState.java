/*
 * Caches a boolean flag persisted through PrefsClient: enable writes true to storage and memory,
 * while isEnabled loads the stored value once, defaulting to false, and then serves the cached
 * copy.
 */
package com.android.opensdk.config;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.storage.PrefsClient;

public class SdkInitState {

    public static boolean enabled;
    public static boolean initialized;

    public static void enable() {
        PrefsClient.putBoolean(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
                Boolean.TRUE);
        enabled = true;
        initialized = true;
    }

    public static boolean isEnabled() {
        // After the first read, stored changes not made through enable are not seen.
        if (!initialized) {
            enabled = PrefsClient.getBoolean(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), false);
            initialized = true;
        }
        return enabled;
    }
}
