/*
 * Runs from SdkCoreManager's constructor to choose the analytics core. Under SdkCoreManager.sLock
 * it empties the working dirs and loads the local, asset and cached cores, then keeps the newest.
 * If that core meets MIN_SUPPORTED_VERSION it becomes currentCore; cleanup is then scheduled and
 * the core is passed to applyCore. initialized is set whatever happens.
 */
package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.module.AnalyticsModule;
import com.xiaomi.analytics.internal.util.Log2;

class CoreLoadTask implements Runnable {
	final SdkCoreManager manager;

	CoreLoadTask(SdkCoreManager m) {
		manager = m;
	}

	@Override
	public void run() {
		try {
			synchronized (SdkCoreManager.sLock) {
				manager.prepareDirs();

				// Picks the newest of the local, asset and cached cores.
				AnalyticsModule coreLocal = null;
				if (!manager.dontUseSystemAnalytics) {
					// The return value is ignored; localCore is read after getLocalCore may have
					// reloaded it.
					manager.getLocalCore();
					coreLocal = manager.localCore;
					if (coreLocal != null) {
						coreLocal.ensureLoaded();
					}
				}

				if (coreLocal != null) {
					Log2.i(StringHelper.decode(""), StringHelper.decode("") + coreLocal.getVersion());
				}

				AnalyticsModule coreAsset = manager.loadFromAssets();
				Log2.i(StringHelper.decode(""), StringHelper.decode("") + (coreAsset == null));

				AnalyticsModule coreCache = manager.loadFromCache();
				Log2.i(StringHelper.decode(""), StringHelper.decode("") + (coreCache == null));

				AnalyticsModule theRightCore = coreAsset;
				// The asset wins ties: an asset at 2.0 and a cache at 2.0 keep the asset, while a
				// cache at 2.1 replaces it. A null asset falls to the cache, which may also be
				// null.
				if (coreAsset != null && (coreCache == null || coreCache.getVersion().compareWith(coreAsset.getVersion()) <= 0)) {
					if (coreAsset != null) {
						Log2.i(StringHelper.decode(""), StringHelper.decode(""));
					}
				} else {
					Log2.i(StringHelper.decode(""), StringHelper.decode(""));
					theRightCore = coreCache;
				}

				// The local core also wins ties; the file-based pick is then parked as
				// pendingCore, and resolvePending decides whether to wait for screen events.
				if (coreLocal != null && (theRightCore == null || theRightCore.getVersion().compareWith(coreLocal.getVersion()) <= 0)){
					if (coreLocal != null) {
						Log2.i(StringHelper.decode(""), StringHelper.decode(""));
						manager.pendingCore = theRightCore;
						manager.resolvePending();
					}
				} else {
					Log2.i(StringHelper.decode(""), StringHelper.decode(""));
					if (theRightCore != null) {
						theRightCore.ensureLoaded();
					}
					// Choosing a file-based core stores the enabled flag as true.
					manager.saveEnabledFlag(true);
					coreLocal = theRightCore;
				}
				
				// A core below MIN_SUPPORTED_VERSION is skipped and currentCore keeps its prior
				// value.
				if (coreLocal != null && coreLocal.getVersion().compareWith(AnalyticsConstants.MIN_SUPPORTED_VERSION) >= 0) {
					manager.currentCore = coreLocal;
				}
				manager.scheduleCleanup();
				manager.applyCore(manager.currentCore);
			}
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
			Log2.error(StringHelper.decode(""), StringHelper.decode(""), e);
		} finally {
			// Set in finally so scheduleCleanupIfReady works even after a failed load.
			manager.initialized = true;
		}
	}

}
