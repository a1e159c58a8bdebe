package com.mi.milink.sdk.config;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.session.common.OptimumServerData;
import com.mi.milink.sdk.session.common.RecentlyServerData;
import com.mi.milink.sdk.session.common.ServerProfile;

import java.util.List;

/**
 * Stand-in for the MiLink server address book (host: the addresses the MiLink server hands out, absent here): no
 * recent, optimum or backup servers were ever received, and the built-in default and test servers have hidden
 * addresses.
 */
public class MiLinkIpInfoManager {
    private static final MiLinkIpInfoManager sInstance = new MiLinkIpInfoManager();

    public static MiLinkIpInfoManager getInstance() {
        return sInstance;
    }

    public ServerProfile[] getTestBackupIp() {
        return new ServerProfile[]{new ServerProfile(StringHelper.decode(""), 0, 1, 4)};
    }

    public List<ServerProfile> getBackupServerList() {
        return null;
    }

    public RecentlyServerData getRecentlyServerData() {
        return null;
    }

    public OptimumServerData getCurrentApnOptimumServerData() {
        return null;
    }

    public ServerProfile getDefaultServer() {
        return new ServerProfile(StringHelper.decode(""), 0, 1, 1);
    }
}
