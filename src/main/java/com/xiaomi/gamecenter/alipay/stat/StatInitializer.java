/*
 * Starts the plugin statistics service by building a config from fixed app id, key and channel
 * values, the caller's context, DAU reporting switched on and a one-entry package list, then
 * handing it to the MiGamePluginStat singleton.
 */
package com.xiaomi.gamecenter.alipay.stat;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.game.plugin.stat.MiGamePluginStat;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;

import java.util.ArrayList;

public class StatInitializer {
	public static void initStat(Context paramContext) {
		ArrayList<String> localArrayList = new ArrayList<String>();
		localArrayList.add(StringHelper.decode(""));
		MiGamePluginStatConfig localConfig = new MiGamePluginStatConfig.Builder().setAppId(StringHelper.decode("")).setAppKey(StringHelper.decode("")).setChannel(StringHelper.decode("")).setContext(paramContext).setReportDAU(true).setPkgNameList(localArrayList).build();
		MiGamePluginStat.getsInstance().initWithChannelAndPkgNameList(localConfig);
	}
}
