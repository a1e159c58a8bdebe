package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.Log2;

import java.io.File;

class CacheRefreshTask implements Runnable {
	final SdkCoreManager manager;

	CacheRefreshTask(SdkCoreManager m) {
		manager = m;
	}

	@Override
	public void run() {
		// Starts a core update when no core is loaded or an update is due.
		try {
			if (manager.currentCore == null || ConfigStore.getInstance(manager.mContext).needsUpdate()) {
				File coreLib = new File(manager.getCorePath());
				ConfigStore.getInstance(manager.mContext).startUpdate(coreLib.getAbsolutePath());
			}
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
		}
	}

}
