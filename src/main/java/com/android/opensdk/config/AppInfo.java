/*
 * Keeps the host's package name and a tag that wraps that name between two strings from
 * XorStringDecoder. Both fields start from decoded values and are rebuilt from AppContextHolder's
 * context whenever one is available.
 */
package com.android.opensdk.config;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;

public class AppInfo {

    public static String packageName = XorStringDecoder.decode("", "");
    public static String packageTag = XorStringDecoder.decode("", "")
            + packageName
            + XorStringDecoder.decode("", "");

    static {
        // Static initializers run in source order, so this refresh sees both fields already set
        // and may overwrite them. With no context yet, they keep their first values until
        // refreshPackageName is called again.
        refreshPackageName();
    }

    public static void refreshPackageName() {
        if (AppContextHolder.getContext() != null) {
            packageName = AppContextHolder.getContext().getPackageName();
            packageTag = XorStringDecoder.decode("", "")
                    + packageName
                    + XorStringDecoder.decode("", "");
        }
    }
}
