/*
 * Holds SDK-wide static settings: the staging and debug flags, the app id, the key and token pair,
 * and the fixed plugin version 2.1.1. init stores these values, registers the shared manager's
 * broadcast receiver and sets the log tag prefix. PluginLoader reads the key pair and the version
 * when it configures a loaded plugin, so init has to run before the load for them to be applied.
 */
package com.xiaomi.ad.common;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.pm.manager.PluginUpdaterInfo;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.Version;
import com.xiaomi.ad.api.JoinerAPIConfig;

public final class AdConfig {
    private static String appKey;
    private static String appToken;
    /**
     * Fixed version; getSdkVersion returns its text, and createPluginInfo sends the same object as
     * the plugin version.
     */
    private static final Version pluginVersion = new Version(2, 1, 1);
    private static String sAppId;
    public static boolean staging = false;
    public static boolean DEBUG = false;
    public static boolean initialized = false ;

    /**
     * The parameters appKey and appToken shadow the static fields of the same names, which is why
     * they are stored through setValidatePair and not by direct assignment.
     */
    public static void init(boolean isStage, String appId, String appKey, String appToken) {
        staging = isStage;
        AppHelper.setStagingOn(isStage);
        initialized = true;
        sAppId = appId;
        AdSdkManager.getInstance(AppHelper.getApplicationContext()).registerReceiver();
        Logger.setTagPrefix(StringHelper.decode(""));
        setValidatePair(appKey, appToken);
    }

    public static PluginUpdaterInfo createPluginInfo() {
        return new PluginUpdaterInfo(StringHelper.decode(""), pluginVersion, JoinerAPIConfig.API_VERSION, getUpdateUrl(), StringHelper.decode(""), "", StringHelper.decode(""), false);
    }

    public static String getSdkVersion() {
        return pluginVersion.toString();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppToken() {
        return appToken;
    }

    private static String getUpdateUrl() {
        // Chooses between two encoded URLs using AppHelper's staging flag, not the static staging
        // field of this class.
        return StringHelper.decode(AppHelper.isStagingOn() ? "" : "");
    }

    public static void setDebugOn(boolean debugOn) {
        Logger.setDebugOn(debugOn);
        AppHelper.setDebugOn(debugOn);
        PluginLoader.getInstance().setDebugOn(debugOn);
    }

    /**
     * Unlike init, this leaves the static staging field unchanged. DebugReceiver pairs it with
     * sendStagingBroadcast, and that call is what sets the field.
     */
    public static void setStagingOn(boolean stagingOn) {
        AppHelper.setStagingOn(stagingOn);
        PluginLoader.getInstance().setStagingOn(stagingOn);
    }

    private static void setValidatePair(String key, String secret) {
        appKey = key;
        appToken = secret;
    }
}
