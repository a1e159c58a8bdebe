/*
 * Decides when a core update is due and starts it. needsUpdate compares the time stored in
 * SharedPreferences against UPDATE_INTERVAL. startUpdate records the target path, runs
 * ConfigFetchTask on TaskExecutor and stamps the current time. ConfigFetchTask and
 * ResourceDownloadTask are built with this singleton, and the package-visible updatePath,
 * updateFlag, lastName and lastVersion are the state they can share with it. notifyListener passes
 * the path to the registered ConfigListener.
 */
package com.xiaomi.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.internal.util.ConfigFlags;
import com.xiaomi.analytics.internal.util.ConfigValues;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.Digest;
import com.xiaomi.analytics.internal.util.Log2;
import com.xiaomi.analytics.internal.util.TaskExecutor;

import java.util.Date;
import java.util.Random;

/**
 * Schedules core updates and notifies a listener.
 */
class ConfigStore {
	Context mContext;
	/**
	 * Path given to the latest startUpdate; notifyListener forwards it to the listener.
	 */
	String updatePath;
	/**
	 * Only the value 1 makes notifyListener report exitRequired as true.
	 */
	int updateFlag;
	private ConfigListener listener;
	private static volatile ConfigStore sInstance;
	String lastName = "";
	String lastVersion = "";

	private static final long updateIntervalMs = ConfigValues.UPDATE_INTERVAL;

	private Runnable updateTask = new ConfigFetchTask(this);

	Runnable expiryTask = new ResourceDownloadTask(this);

	private ConfigStore(Context c) {
		mContext = ContextUtil.getAppContext(c);
	}

	public synchronized static ConfigStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConfigStore(context);
		}
		return sInstance;
	}

	public void setListener(ConfigListener l) {
		listener = l;
	}
	
	public boolean needsUpdate() {
		// Get the last update time and 
		// check whether an new update is required.
		if (ConfigFlags.isDisabled(mContext, StringHelper.decode(""))) {
			return false;
		}

		if (!Analytics.isUpdateEnable()) {
			return false;
		}
		long lastUpdateTime = getLastUpdateTime();
		Log2.i(StringHelper.decode(""), StringHelper.decode("") + new Date(lastUpdateTime).toString());
		// A missing stored time reads as 0, so the check is due once the clock passes the
		// interval; e.g. with a one-day interval and a last update 25 hours ago, the result is
		// true.
		return System.currentTimeMillis() - lastUpdateTime >= updateIntervalMs;
	}


	public void startUpdate(String updatePath) {
		// Start a new update operation and
		// save the update time.
		if (ConfigFlags.isDisabled(mContext, StringHelper.decode(""))) {
			return;
		}
		Log2.i(StringHelper.decode(""), StringHelper.decode(""));
		this.updatePath = updatePath;
		// The time is saved right after the fetch is queued, so the next due check counts from
		// that moment whatever the fetch's outcome.
		TaskExecutor.execute(updateTask);

		saveLastUpdateTime(System.currentTimeMillis());
	}

	interface ConfigListener {

		void onConfigChanged(String path, boolean exitRequired);
	}

	/**
	 * Hashes the package name, a separator and a random long seeded from nanoTime; if that throws,
	 * it hashes a fresh random long alone.
	 */
	final String generateRandomId() {
		Random random = new Random(System.nanoTime());
		try {
			return Digest.hash(mContext.getPackageName() + StringHelper.decode("") + random.nextLong());
		} catch (Exception e) {
			return Digest.hash(random.nextLong() + "");
		}
	}

	final void notifyListener() {
		// Notify the listener with the update path.
		if (listener != null) {
			listener.onConfigChanged(updatePath, updateFlag == 1);
		}
	}

	/**
	 * Reads the same way saveLastUpdateTime writes, and both are synchronized on this instance;
	 * apply makes the write asynchronous.
	 */
	private synchronized long getLastUpdateTime() {
		String configFileName = StringHelper.decode("");
		String lastUpdateKey = StringHelper.decode("");
		SharedPreferences sp = mContext.getSharedPreferences(configFileName, 0);
		return sp.getLong(lastUpdateKey, 0);
	}

	final synchronized void saveLastUpdateTime(long lastUpdateTime) {
		String configFileName = StringHelper.decode("");
		String lastUpdateKey = StringHelper.decode("");
		SharedPreferences sp = mContext.getSharedPreferences(configFileName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(lastUpdateKey, lastUpdateTime);
		editor.apply();
	}

	/**
	 * Splits the version on a separator and parses the second field as a long; a null version, a
	 * missing field or non-numeric text all fall back to the current time.
	 */
	final long parseTimestamp(String version) {
		try {
			return Long.parseLong(version.split(StringHelper.decode(""))[1]);
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}
}
