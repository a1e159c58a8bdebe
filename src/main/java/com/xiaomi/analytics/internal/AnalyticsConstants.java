/*
 * Holds shared constants: a default and a minimum core version, a retry interval of 30 ×
 * ConfigValues.SECOND_MILLIS, and a retry limit taken from ConfigValues.
 */
package com.xiaomi.analytics.internal;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.ConfigValues;

public class AnalyticsConstants {
	public static final Version DEFAULT_VERSION = new Version(StringHelper.decode(""));
	/**
	 * CoreLoadTask installs a chosen core only if its version compares at or above this one.
	 */
	public static final Version MIN_SUPPORTED_VERSION = new Version(StringHelper.decode(""));
	public static final int RETRY_INTERVAL = ConfigValues.SECOND_MILLIS * 30;
	public static final int MAX_RETRY = ConfigValues.MAX_RETRY;
}
