/*
 * Handles the two actions registered by registerRuntimeReceiver. The first records the event time
 * and sets screenOn, then reschedules CoreStopTask while a core is pending or unregisters the
 * receiver otherwise; the second only clears screenOn.
 */
package com.xiaomi.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.Log2;

class SdkActionReceiver extends BroadcastReceiver {
	final SdkCoreManager manager;

	SdkActionReceiver(SdkCoreManager m) {
		manager = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		try {
			String action = intent.getAction();
			if (StringHelper.decode("").equals(action)) {
				manager.lastEventTime = System.currentTimeMillis();
				manager.screenOn = true;

				if (manager.pendingCore != null) {
					// scheduleStopTask drops any earlier posting first, so each event pushes the
					// deadline back by one window: 10 s in debug, otherwise DEFAULT_WINDOW.
					manager.scheduleStopTask(manager.getWindowMillis());
				} else {
					manager.mContext.unregisterReceiver(manager.actionReceiver);
					Log2.i(StringHelper.decode(""), StringHelper.decode(""));
				}
			} else if (StringHelper.decode("").equals(action)) {
				manager.screenOn = false;
			}
			Log2.i(StringHelper.decode(""), StringHelper.decode("") + manager.screenOn);
		} catch (Exception e) {
			Log2.error(StringHelper.decode(""), StringHelper.decode(""), e);
		}
		
	}

}
