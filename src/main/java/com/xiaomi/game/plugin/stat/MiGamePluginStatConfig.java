/*
 * Immutable settings read by the statistics reporters, made only through Builder. build rejects a
 * missing context, and setContext stores the application context when there is one. Values not set
 * stay null, or false for reportDAU.
 */
package com.xiaomi.game.plugin.stat;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings of the game statistics: the app, its channel and the packages it reports with.
 */
public class MiGamePluginStatConfig {
    static final String SDK_VERSION = "1.0.0";

    private final Context context;
    private final String appId;
    private final String appKey;
    private final String channel;
    private final boolean reportDAU;
    /**
     * Stored as the builder's list reference, not a copy, so later changes to that list show up in
     * getExtra.
     */
    private final ArrayList<String> pkgNameList;

    MiGamePluginStatConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.reportDAU = builder.reportDAU;
        this.pkgNameList = builder.pkgNameList;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app's versionName from the package manager, or "" when the lookup fails.
     */
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The game has no signed-in user of its own here. */
    public String getUserId() {
        return "";
    }

    public String getChannel() {
        return channel;
    }

    public String getCacheDir() {
        // The "stat" folder inside the app's cache directory. Only the path is built here; the
        // directory is not created.
        return new File(context.getCacheDir(), "stat").getAbsolutePath();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public boolean isReportEnabled() {
        return reportDAU;
    }

    /** The packages the game reports with, as a JSON array. */
    public String getExtra() {
        // Example: ["a", "b"] gives the text ["a","b"], an empty list gives "[]", and null gives
        // "".
        return pkgNameList == null ? "" : new JSONArray(pkgNameList).toString();
    }

    public static class Builder {
        Context context;
        String appId;
        String appKey;
        String channel;
        boolean reportDAU;
        ArrayList<String> pkgNameList;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            // The application context is kept when available.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder setReportDAU(boolean reportDAU) {
            this.reportDAU = reportDAU;
            return this;
        }

        public Builder setPkgNameList(ArrayList<String> pkgNameList) {
            this.pkgNameList = pkgNameList;
            return this;
        }

        public MiGamePluginStatConfig build() {
            // setContext is the one required call; the other settings may stay unset.
            if (context == null) {
                throw new IllegalArgumentException("context is required");
            }
            return new MiGamePluginStatConfig(this);
        }
    }
}
