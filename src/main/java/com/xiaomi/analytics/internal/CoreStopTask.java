/*
 * Runs on the manager's handler thread after a delay, holding the SdkCoreManager instance lock. If
 * the screen state is within the window and a core is pending, it loads that core, clears
 * pendingCore and unregisters the runtime receiver.
 */
package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.Log2;

class CoreStopTask implements Runnable {
	final SdkCoreManager manager;
	
	CoreStopTask(SdkCoreManager m) {
		manager = m;
	}
	
	@Override
	public void run() {
		try {
			synchronized (SdkCoreManager.sInstance) {
				if (manager.isScreenOnWithinWindow() && manager.pendingCore != null) {
					manager.pendingCore.ensureLoaded();
					manager.pendingCore = null;
					manager.mContext.unregisterReceiver(manager.actionReceiver);
					Log2.i(StringHelper.decode(""), StringHelper.decode(""));
				} else {
					Log2.i(StringHelper.decode(""), StringHelper.decode(""));
				}
			}
		} catch (Exception e) {
			Log2.d(StringHelper.decode(""), StringHelper.decode(""), e);
		}
	}

}
