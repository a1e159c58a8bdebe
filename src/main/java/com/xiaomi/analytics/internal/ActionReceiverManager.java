/*
 * Keeps one process-wide instance that registers an ActionReceiver on the context from
 * ContextUtil.getAppContext for four broadcast actions, letting those actions toggle the debug and
 * enabled flags at runtime.
 */
package com.xiaomi.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.ContextUtil;

/**
 * Listens actions for debugging.
 */
public class ActionReceiverManager {
	private Context mContext;
	private static volatile ActionReceiverManager sInstance;
	private volatile boolean registered = false;
	private BroadcastReceiver actionReceiver = new ActionReceiver(this);
	public static boolean sEnabled = false;

	private ActionReceiverManager(Context context) {
		mContext = ContextUtil.getAppContext(context);
	}

	/**
	 * Synchronized lazy creation: the first caller's context is the one kept, and later contexts
	 * are ignored.
	 */
	public synchronized static ActionReceiverManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ActionReceiverManager(context);
		}
		return sInstance;
	}

	/**
	 * Registers action receivers.
	 */
	public void registerReceivers() {
		// The registered flag turns repeated calls into no-ops, so this method registers the
		// receiver at most once; the flag is set before registerReceiver is called.
		if (registered) {
			return;
		}
		registered = true;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringHelper.decode(""));
		intentFilter.addAction(StringHelper.decode(""));
		intentFilter.addAction(StringHelper.decode(""));
		intentFilter.addAction(StringHelper.decode(""));

		mContext.registerReceiver(actionReceiver, intentFilter);
	}
}
