/*
 * Reacts to a finished update: with no active core it loads the cached core and applies it;
 * otherwise it kills the process when an exit is required and ContextUtil.shouldKeepProcess
 * returns false.
 */
package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.module.AnalyticsModule;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.Log2;

class ConfigUpdateCallback implements ConfigStore.ConfigListener {
	final SdkCoreManager manager;
	
	ConfigUpdateCallback(SdkCoreManager m) {
		manager = m;
	}
	
	@Override
	public void onConfigChanged(String path, boolean exitRequired) {
		if (manager.currentCore == null) {
			Log2.i(StringHelper.decode(""), StringHelper.decode(""));
			AnalyticsModule coreCache = manager.loadFromCache();
			if (coreCache != null) {
				coreCache.ensureLoaded();
			}
			// currentCore is set even when the cache gives null, and applyCore then only stores
			// that null.
			manager.currentCore = coreCache;
			manager.applyCore(manager.currentCore);
		} else if (exitRequired && !ContextUtil.shouldKeepProcess(manager.mContext)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
