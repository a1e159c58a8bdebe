package com.xiaomi.gamecenter.wxwap.report;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.game.plugin.stat.MiGamePluginStat;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;

import java.util.ArrayList;

public class StatInitializer {
    public static void init(Context context) {
        ArrayList<String> pkgNameList = new ArrayList<>();
        pkgNameList.add(XorStringDecoder.decode("", ""));
        MiGamePluginStatConfig config = new MiGamePluginStatConfig.Builder()
                .setAppId(XorStringDecoder.decode("", ""))
                .setAppKey(XorStringDecoder.decode("", ""))
                .setChannel(XorStringDecoder.decode("", ""))
                .setContext(context)
                .setReportDAU(true)
                .setPkgNameList(pkgNameList).build();
        MiGamePluginStat.getsInstance().initWithChannelAndPkgNameList(config);
    }
}
