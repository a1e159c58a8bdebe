package com.android.opensdk.config;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextProvider;

public class AppInfo2 {

    public static String packageName = XorStringDecoder.decode("", "");
    public static String packageTag = XorStringDecoder.decode("", "")
            + packageName
            + XorStringDecoder.decode("", "");

    static {
        refreshPackageName();
    }

    public static void refreshPackageName() {
        if (AppContextProvider.getContext() != null) {
            packageName = AppContextProvider.getContext().getPackageName();
            packageTag = XorStringDecoder.decode("", "")
                    + packageName
                    + XorStringDecoder.decode("", "");
        }
    }
}
