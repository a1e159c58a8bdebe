/*
 * Receives broadcast actions and flips two global switches, Log2.debugEnabled and
 * ActionReceiverManager.sEnabled, each turned on or off by its own action string.
 */
package com.xiaomi.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.Log2;

/**
 * Broadcast receiver for the actions registered by ActionReceiverManager.
 */
class ActionReceiver extends BroadcastReceiver {
	final ActionReceiverManager manager;
	
	ActionReceiver(ActionReceiverManager m) {
		manager = m;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored, so getAction is never called on it.
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();
		Log2.getTag(StringHelper.decode(""));
		new StringBuilder().append(StringHelper.decode("")).append(action);

		// The action is matched against the four strings in order; an action that matches none
		// changes nothing.
		if (StringHelper.decode("").equals(action)) {
			Log2.debugEnabled = true;
		} else if (StringHelper.decode("").equals(action)) {
			Log2.debugEnabled = false;
		} else if (StringHelper.decode("").equals(action)) {
			ActionReceiverManager.sEnabled = true;
		} else if (StringHelper.decode("").equals(action)) {
			ActionReceiverManager.sEnabled = false;
		}
	}

}
