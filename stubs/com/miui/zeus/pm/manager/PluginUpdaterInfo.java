package com.miui.zeus.pm.manager;

import com.miui.zeus.utils.Version;

/**
 * Stand-in: what the plugin manager needs to find and update a plugin (name, version, API level, update URL, ...).
 */
public final class PluginUpdaterInfo {
    public final String name;
    public final Version version;
    public final int apiVersion;
    public final String updateUrl;
    public final String a;
    public final String b;
    public final String c;
    public final boolean d;

    public PluginUpdaterInfo(String name, Version version, int apiVersion, String updateUrl, String a, String b,
                             String c, boolean d) {
        this.name = name;
        this.version = version;
        this.apiVersion = apiVersion;
        this.updateUrl = updateUrl;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
