package com.mi.milink.sdk.data;

import com.mi.milink.sdk.base.Global;

/**
 * The app that uses MiLink: its id, version and release channel.
 */
public class ClientAppInfo {
    public static final String TEST_CHANNEL = "test";

    private final int appId;
    private final int versionCode;
    private final String releaseChannel;

    public ClientAppInfo(int appId, int versionCode, String releaseChannel) {
        this.appId = appId;
        this.versionCode = versionCode;
        this.releaseChannel = releaseChannel;
    }

    /** Whether the app given to Global.init is a test build. */
    public static boolean isTestChannel() {
        ClientAppInfo info = Global.getClientAppInfo();
        return info != null && TEST_CHANNEL.equals(info.releaseChannel);
    }

    public int getAppId() {
        return appId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseChannel() {
        return releaseChannel;
    }
}
