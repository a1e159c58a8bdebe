/*
 * Lazily loads one plugin through the plugin manager and exposes its class loader for joining
 * plugin-side interfaces. Anything that needs the class loader goes through getPlugin, which runs
 * the blocking loadPlugin. A failed load is retried on the next call, while a successful load is
 * never repeated. After a success, initPlugin joins the config interface and pushes the debug
 * flag, staging flag, key pair and versions into it. Setters do nothing while pluginConfig is
 * null, and every plugin-side call logs its exception instead of throwing it.
 */
package com.xiaomi.ad.common;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.pm.manager.IPlugin;
import com.miui.zeus.pm.manager.PluginFactory;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.ThreadHelper;
import com.miui.zeus.utils.device.DeviceInfo;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoPluginConfig;

public final class PluginLoader {
    /**
     * Double-checked singleton; volatile makes the fully constructed instance visible to threads
     * that skip the lock.
     */
    private static volatile PluginLoader instance;
    private volatile boolean mLoadSucceeded;
    private volatile IPlugin plugin;
    /**
     * Null until a load succeeds and the join in createPluginConfig works; every setter checks for
     * null first.
     */
    private IPluginMimoPluginConfig pluginConfig;

    public static PluginLoader getInstance() {
        if (instance == null) {
            synchronized (PluginLoader.class) {
                if (instance == null) {
                    instance = new PluginLoader();
                }
            }
        }
        return instance;
    }

    private PluginLoader() {
    }

    // Loads the plugin once and applies the current settings to it.
    final void loadPlugin() {
        // Checked before the lock is taken. getPluginClassLoader and createNativeAd reach this
        // code through getPlugin, so they carry the same thread requirement.
        DeviceInfo.assertNotMainThread();
        // Locks on the static singleton, which is the same object as this, so concurrent callers
        // wait for a single load.
        synchronized (instance) {
            if (!this.mLoadSucceeded) {
                IPlugin _plugin = null;
                try {
                    // Any exception from the manager is logged and treated like a null result,
                    // which leaves mLoadSucceeded false so that a later call tries again.
                    _plugin = PluginFactory.getPluginManager().loadPluginBlocked(AdConfig.createPluginInfo());
                } catch (Exception e) {
                    Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
                }
                if (_plugin == null) {
                    Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
                } else {
                    Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
                    // Set before initPlugin runs, which matters for the re-entry described in
                    // initPlugin.
                    this.mLoadSucceeded = true;
                    this.plugin = _plugin;
                    initPlugin();
                }
            }
        }
    }

    private IPlugin getPlugin() {
        loadPlugin();
        return this.plugin;
    }

    private IPluginMimoPluginConfig createPluginConfig() {
        ClassLoader classLoader = getPluginClassLoader();
        if (classLoader == null) {
            return null;
        }
        try {
            return IPluginMimoPluginConfig.Joiner.join(classLoader);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return null;
        }
    }

    private void initPlugin() {
        // Joining needs the class loader, which calls getPlugin and loadPlugin again on this same
        // thread. The lock is reentrant and mLoadSucceeded is already true, so that inner call
        // returns at once.
        this.pluginConfig = createPluginConfig();
        // Settings are read back from AppHelper, so values changed before the load finished are
        // still applied once pluginConfig exists.
        setDebugOn(AppHelper.isDebugOn());
        setStagingOn(AppHelper.isStagingOn());
        applyValidatePair();
        // Passes the loaded plugin's own version, while the next line passes the SDK's fixed
        // version 2.1.1.
        setVersion(this.plugin.getVersion().toString());
        setSdkVersion(AdConfig.getSdkVersion());
    }

    private void applyValidatePair() {
        if (this.pluginConfig != null) {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + AdConfig.getAppKey());
                this.pluginConfig.setValidatePair(AdConfig.getAppKey(), AdConfig.getAppToken());
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }

    private void setSdkVersion(String version) {
        if (this.pluginConfig != null) {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + version);
                this.pluginConfig.setSdkVersion(version);
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }

    private void setVersion(String version) {
        if (this.pluginConfig != null) {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + version);
                this.pluginConfig.setVersion(version);
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }

    public final void loadPluginAsync() {
        // Queues a LoadPluginTask for this loader on ThreadHelper's executor and returns without
        // waiting for the load to finish.
        ThreadHelper.executor.execute(new LoadPluginTask(this, StringHelper.decode(""), StringHelper.decode("")));
    }

    public final boolean isLoadSucceeded() {
        // True only after a plugin was obtained; it does not tell whether pluginConfig was joined.
        return this.mLoadSucceeded;
    }

    public final IPluginMimoNativeAd createNativeAd() {
        ClassLoader classLoader = getPluginClassLoader();
        if (classLoader == null) {
            return null;
        }
        try {
            // Returns null, after logging, when no plugin is loaded or when the join throws.
            return IPluginMimoNativeAd.Joiner.join(classLoader);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return null;
        }
    }

    public final ClassLoader getPluginClassLoader() {
        IPlugin plugin = getPlugin();
        if (plugin != null) {
            try {
                return plugin.getClassLoader();
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * When AdConfig calls this before a load has finished, it does nothing. The value still
     * reaches the plugin later, because initPlugin reads AppHelper's flag.
     */
    public final void setDebugOn(boolean on) {
        if (this.pluginConfig != null) {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + on);
                this.pluginConfig.setDebugOn(on);
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }

    public final void setStagingOn(boolean on) {
        if (this.pluginConfig != null) {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + on);
                this.pluginConfig.setStagingOn(on);
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }
}
