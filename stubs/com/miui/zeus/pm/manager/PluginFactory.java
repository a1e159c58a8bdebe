package com.miui.zeus.pm.manager;

/**
 * Stand-in for the plugin manager (host: it downloads ad plugins from the plugin server and loads them).
 * There is no plugin server here, so no plugin is ever loaded: loadPluginBlocked answers null, as when the
 * download fails.
 */
public final class PluginFactory {
    private static final PluginManager MANAGER = new PluginManager();

    private PluginFactory() {
    }

    public static PluginManager getPluginManager() {
        return MANAGER;
    }

    public static final class PluginManager {
        private PluginManager() {
        }

        public IPlugin loadPluginBlocked(PluginUpdaterInfo info) {
            return null;
        }
    }
}
