package com.miui.zeus.pm.manager;

import com.miui.zeus.utils.Version;

/**
 * Stand-in for a loaded ad plugin (host: the plugin package the plugin manager downloads).
 */
public interface IPlugin {
    ClassLoader getClassLoader();

    Version getVersion();
}
