/*
 * Owns the analytics core's lifecycle. The singleton starts a handler thread, attaches
 * ConfigUpdateCallback to ConfigStore and queues CoreLoadTask, which picks a core from local,
 * asset or cached sources. The helper tasks and receivers read and write its package-visible
 * fields (currentCore, pendingCore, screenOn, lastEventTime, initialized) and call back into
 * loadFromCache, applyCore, scheduleStopTask and the rest. A chosen core is published through
 * applyCore, which notifies the SdkCorePreparedListener and applies any PolicyConfiguration.
 */
package com.xiaomi.analytics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.PolicyConfiguration;
import com.xiaomi.analytics.internal.module.AnalyticsModule;
import com.xiaomi.analytics.internal.module.DexModuleLoader;
import com.xiaomi.analytics.internal.module.LocalSdkCore;
import com.xiaomi.analytics.internal.util.AssetUtil;
import com.xiaomi.analytics.internal.util.ConfigValues;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.FileCopyUtil;
import com.xiaomi.analytics.internal.util.FileUtil;
import com.xiaomi.analytics.internal.util.Log2;
import com.xiaomi.analytics.internal.util.TaskExecutor;

import java.io.File;

public class SdkCoreManager {
	Context mContext;
	private HandlerThread workerThread;
	private Handler mHandler;
	LocalSdkCore localCore;
	/**
	 * Core in use; written by CoreLoadTask, ConfigUpdateCallback and applyCore.
	 */
	AnalyticsModule currentCore;
	private PolicyConfiguration policyConfiguration = null;
	private SdkCorePreparedListener listener;
	/**
	 * Time the last cleanup started; the initial 0 lets the first scheduleCleanup run.
	 */
	private long lastCleanupTime = 0;
	/**
	 * Volatile because CoreLoadTask sets it on an executor thread while scheduleCleanupIfReady
	 * reads it from callers.
	 */
	volatile boolean initialized = false;
	private static final int DEFAULT_WINDOW = ConfigValues.SECOND_MILLIS * 30;
	/**
	 * Core waiting for screen events before CoreStopTask loads it; null when nothing is pending.
	 */
	AnalyticsModule pendingCore = null;
	boolean dontUseSystemAnalytics = false;
	/**
	 * Written by SdkActionReceiver and read through isScreenOnWithinWindow by CoreStopTask.
	 */
	boolean screenOn;
	long lastEventTime;
	
	private Runnable cleanupTask = new CacheRefreshTask(this);

	private Runnable initTask = new CoreLoadTask(this);

	private ConfigStore.ConfigListener configCallback = new ConfigUpdateCallback(this);

	BroadcastReceiver actionReceiver = new SdkActionReceiver(this);

	private Runnable stopTask = new CoreStopTask(this);

	private SdkCoreManager(Context c) {
		mContext = ContextUtil.getAppContext(c);
		
		// sLock must be set before initTask runs, because CoreLoadTask synchronizes on it.
		sLock = StringHelper.decode("");
		// The second argument is the thread priority; this thread's looper backs mHandler, which
		// runs CoreStopTask.
		workerThread = new HandlerThread(StringHelper.decode(""), 10);
		workerThread.start();
		mHandler = new Handler(workerThread.getLooper());

		localCore = new LocalSdkCore(mContext);
		// The listener is attached before initTask is queued, so config changes during loading
		// reach configCallback.
		ConfigStore.getInstance(mContext).setListener(configCallback);

		// Loading runs off the caller's thread, so getCurrentCore may return null until
		// CoreLoadTask finishes.
		TaskExecutor.EXECUTOR.execute(initTask);
	}

	static volatile SdkCoreManager sInstance;

	public synchronized static SdkCoreManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkCoreManager(context);
		}
		return sInstance;
	}

	/**
	 * Stores the core first. Only when both the core and the listener exist are the debug flag
	 * pushed and the listener notified; the policy is applied whenever a core exists, even with no
	 * listener.
	 */
	void applyCore(AnalyticsModule core) {
		currentCore = core;
		if (currentCore != null) {
			if (listener != null) {
				currentCore.setDebugOn(Log2.debugEnabled);

				Log2.i(StringHelper.decode(""), StringHelper.decode("") + currentCore.getVersion());

				listener.onSdkCorePrepared(currentCore);
			}
			if (policyConfiguration != null) {
				policyConfiguration.apply(currentCore);
			}
		}
	}
	
	private String getBaseDir() {
		return mContext.getDir(StringHelper.decode(""), 0).getAbsolutePath();
	}

	/**
	 * Cached core file: CacheRefreshTask passes this path to ConfigStore.startUpdate, and
	 * loadFromCache loads from it.
	 */
	final String getCorePath() {
		return getBaseDir() + StringHelper.decode("") + StringHelper.decode("");
	}

	private String getCoreTempPath() {
		return getBaseDir() + StringHelper.decode("") + StringHelper.decode("");
	}

	private String getDataDirPath() {
		return getBaseDir() + StringHelper.decode("");
	}

	private String getTmpDirPath() {
		return getBaseDir() + StringHelper.decode("");
	}

	/**
	 * Creates the data and tmp dirs, or empties them if they exist, so each load starts with no
	 * leftover files.
	 */
	final void prepareDirs() {
		String dataPath = getDataDirPath();
		File dataDir = new File(dataPath);
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		} else {
			FileUtil.cleanDir(dataDir);
		}
		
		String tmpPath = getTmpDirPath();
		File tmpDir = new File(tmpPath);
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		} else {
			FileUtil.cleanDir(tmpDir);
		}
	}

	/**
	 * Runs CacheRefreshTask at most once per CLEANUP_INTERVAL: with lastCleanupTime 0 the first
	 * call runs it, and a second call right after does not.
	 */
	final synchronized void scheduleCleanup() {
		long cleanupInterval = ConfigValues.CLEANUP_INTERVAL;
		if (System.currentTimeMillis() - lastCleanupTime > cleanupInterval) {
			lastCleanupTime = System.currentTimeMillis();
			TaskExecutor.EXECUTOR.execute(cleanupTask);
		}
	}

	final AnalyticsModule getLocalCore() {
		// Reloads only when isStale is true, then returns the same localCore object.
		if (localCore.isStale()) {
			localCore.reload();
		}
		return localCore;
	}

	/**
	 * Scans the top-level assets for names with the core prefix and copies each match to the temp
	 * core path. The first match that leaves a file there is loaded with the tmp dir and ends the
	 * scan; any exception gives null.
	 */
	final AnalyticsModule loadFromAssets() {
		AnalyticsModule core = null;
		try {
			String coreAssetPrefix = StringHelper.decode("");
			String[] assetList = mContext.getAssets().list("");
			if (assetList != null) {
				for (int idx = 0; idx < assetList.length; idx++) {
					String assetName = assetList[idx];
					if (!TextUtils.isEmpty(assetName) && assetName.startsWith(coreAssetPrefix)) {
						AssetUtil.copyAsset(mContext, assetName, getCoreTempPath());
						if (new File(getCoreTempPath()).exists()) {
							FileCopyUtil.copyFiles(mContext, getCoreTempPath(), getTmpDirPath());
							core = new DexModuleLoader(mContext, getCoreTempPath(), getTmpDirPath());
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
			Log2.error(StringHelper.decode(""), StringHelper.decode(""), e);
		}
		return core;
	}

	/**
	 * Returns null when no cached core file exists or loading throws; otherwise the core is loaded
	 * with the data dir.
	 */
	final AnalyticsModule loadFromCache() {
		AnalyticsModule core = null;
		try {
			File coreLib = new File(getCorePath());
			if (coreLib.exists()) {
				FileCopyUtil.copyFiles(mContext, coreLib.getAbsolutePath(), getDataDirPath());
				core = new DexModuleLoader(mContext, coreLib.getAbsolutePath(), getDataDirPath());
			}
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
			Log2.error(StringHelper.decode(""), StringHelper.decode(""), e);
		}
		return core;
	}

	/**
	 * A false enabled flag drops the pending core; otherwise the runtime receiver is registered so
	 * SdkActionReceiver and CoreStopTask take over.
	 */
	final void resolvePending() {

		if (!readEnabledFlag()) {
			pendingCore = null;
			return;
		}

		registerRuntimeReceiver();
	}

	/**
	 * Defaults to true when the key is absent, but an exception leaves the result false.
	 */
	private boolean readEnabledFlag() {
		boolean enabled = false;
		try {
			String prefFile = StringHelper.decode("");
			String prefKey = StringHelper.decode("");
			SharedPreferences sp = mContext.getSharedPreferences(prefFile, 0);
			enabled = sp.getBoolean(prefKey, true);
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
		}
		return enabled;
	}

	/**
	 * Registers actionReceiver for the two actions SdkActionReceiver handles; it is unregistered
	 * by SdkActionReceiver or CoreStopTask.
	 */
	private void registerRuntimeReceiver() {
		Log2.i(StringHelper.decode(""), StringHelper.decode(""));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringHelper.decode(""));
		intentFilter.addAction(StringHelper.decode(""));
		mContext.registerReceiver(actionReceiver, intentFilter);
	}

	/**
	 * True only when screenOn is set and ConfigValues.isElapsed holds for lastEventTime and the
	 * current window.
	 */
	final boolean isScreenOnWithinWindow() {
		int windowMs = getWindowMillis();
		return screenOn && ConfigValues.isElapsed(lastEventTime, windowMs);
	}
	
	/**
	 * 10,000 ms when debug logging is on, otherwise DEFAULT_WINDOW, which is 30 × SECOND_MILLIS.
	 */
	final int getWindowMillis() {
		return Log2.debugEnabled ? 10 * 1000 : DEFAULT_WINDOW;
	}

	static Object sLock;
	
	final void scheduleStopTask(long delayMillis) {
		// Removing first keeps at most one stopTask queued, so each call restarts the delay.
		mHandler.removeCallbacks(stopTask);
		mHandler.postDelayed(stopTask, delayMillis);
		Log2.i(StringHelper.decode(""), StringHelper.decode(""));
	}

	/**
	 * Written asynchronously through apply; exceptions are swallowed.
	 */
	final void saveEnabledFlag(boolean enabled) {
		try {
			String prefFile = StringHelper.decode("");
			String prefKey = StringHelper.decode("");
			SharedPreferences sp = mContext.getSharedPreferences(prefFile, 0);
			sp.edit().putBoolean(prefKey, enabled).apply();
		} catch (Exception e) {
			Log2.getTag(StringHelper.decode(""));
			StringHelper.decode("");
		}
	}

	public void setListener(SdkCorePreparedListener l) {
		listener = l;
	}

	public interface SdkCorePreparedListener {

		void onSdkCorePrepared(AnalyticsModule core);
	}

	public AnalyticsModule getCurrentCore() {
		return currentCore;
	}

	/**
	 * Does nothing until CoreLoadTask has finished, so cleanup waits for the initial load.
	 */
	public void scheduleCleanupIfReady() {
		if (initialized) {
			scheduleCleanup();
		}
	}

	public Version getVersion() {
		// Falls back to a fixed Version when no core is active.
		return getCurrentCore() != null ? getCurrentCore().getVersion() : new Version(StringHelper.decode(""));
	}
	
	public void setDontUseSystemAnalytics(boolean enabled) {
		dontUseSystemAnalytics = enabled;
	}

	/**
	 * Applies the policy at once if a core is active; otherwise applyCore applies it when a core
	 * arrives.
	 */
	public void setPolicyConfiguration(PolicyConfiguration pc) {
		policyConfiguration = pc;
		if (currentCore != null && policyConfiguration != null) {
			policyConfiguration.apply(currentCore);
		}
	}
}
