package com.xiaomi.ad.common;

import com.miui.zeus.utils.task.LoggedRunnable;

/**
 * Loads the ad plugin off the main thread.
 */
final class LoadPluginTask extends LoggedRunnable {
    private final PluginLoader loader;

    LoadPluginTask(PluginLoader loader, String tag, String msg) {
        super(tag, msg);
        this.loader = loader;
    }

    @Override
    protected void execute() {
        loader.loadPlugin();
    }
}
