/*
 * Chooses which TCP servers a persistent session connects to, through one shared instance. reset
 * rebuilds mTcpServerList in priority order. Outside the test channel that order is up to
 * PORT_ARRAY.length shuffled optimum servers for the current network, then the default server on
 * every port, then the shuffled backup servers. In the test channel the list holds only the test
 * backup IP on every port. reset returns either the recent server alone, when it is among the
 * optimum servers, or the first four entries, and getNext later serves further entries from the
 * same list and index.
 */
package com.mi.milink.sdk.session.persistent;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.base.os.info.NetworkDash;
import com.mi.milink.sdk.config.MiLinkIpInfoManager;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.session.common.IServerManager;
import com.mi.milink.sdk.session.common.OptimumServerData;
import com.mi.milink.sdk.session.common.RecentlyServerData;
import com.mi.milink.sdk.session.common.ServerProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 服务器管理
 */
public class MiLinkServerManager extends IServerManager {

    private final static String TAG = StringHelper.decode("");

    private static MiLinkServerManager sInstance = null;

    /**
     * Double-checked lock: the inner null test stops two threads that both passed the outer one
     * from creating two instances.
     */
    public static MiLinkServerManager getInstance() {
        if (sInstance == null) {
            synchronized (MiLinkServerManager.class) {
                if (sInstance == null) {
                    sInstance = new MiLinkServerManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void destroy() {
        // Clears only the static reference; the next getInstance call creates a new instance.
        sInstance = null;
    }

    private MiLinkServerManager() {
        super(MiLinkIpInfoManager.getInstance());
    }

    @Override
    public ServerProfile[] getNext(ServerProfile serverProfile, int sessionCount) {
        // Both guards return null, which callers must treat as no server to try.
        if (serverProfile == null) {
            MiLinkLog.e(TAG, StringHelper.decode(""));
            return null;
        }

        if (!NetworkDash.isAvailable()) {
            MiLinkLog.e(TAG, StringHelper.decode(""));
            return null;
        }

        MiLinkLog.i(TAG, StringHelper.decode("") + serverProfile + StringHelper.decode("") + sessionCount);

        // Only protocol 1 is served; other protocols reach the final return null.
        if (serverProfile.getProtocol() == 1) {
            // Server type 3 receives four profiles at once with no end-of-list check. Other types
            // receive one profile, and get null once mTcpServerListIndex reaches the list size.
            if (serverProfile.getServerType() == 3) {
                ServerProfile[] backupProfiles = new ServerProfile[4];
                for (int i = 0; i < 4; i++) {
                    backupProfiles[i] = getNextTcpProfile();
                    MiLinkLog.i(TAG, StringHelper.decode("") + i + StringHelper.decode("") + backupProfiles[i]);
                }
                return backupProfiles;
            } else {
                if (mTcpServerListIndex == mTcpServerList.size()) {
                    MiLinkLog.i(TAG, StringHelper.decode(""));
                    return null;
                }
                ServerProfile backupProfiles[] = new ServerProfile[1];
                for (int i = 0; i < 1; i++) {
                    backupProfiles[i] = getNextTcpProfile();
                }
                MiLinkLog.i(TAG, StringHelper.decode("") + backupProfiles[0]);
                return backupProfiles;
            }

        }

        return null;
    }

    @Override
    public ServerProfile[] reset(boolean isSessionReset) {

        // A new list and zero index drop any earlier state, so each reset rebuilds the order from
        // scratch.
        mTcpServerList = new ArrayList<ServerProfile>();
        mTcpServerListIndex = 0;

        if (ClientAppInfo.isTestChannel()) {
            ServerProfile[] TestProfile = mIpInfoManager.getTestBackupIp();
            // Only the first test profile's IP is used, and if it is empty the list stays empty
            // and reset returns null.
            final String backupServerIP = TestProfile[0].getServerIP();

            if (!TextUtils.isEmpty(backupServerIP)) {
                for (int port : Const.ServerPort.PORT_ARRAY) {
                    ServerProfile serverProfile = new ServerProfile(backupServerIP, port, 1, 4);
                    mTcpServerList.add(serverProfile);
                }
            }

        } else {
            // recentlyServer stays null when there is no recent data, and then no optimum profile
            // is skipped below.
            ServerProfile recentlyServer = null;
            boolean hasProfileInOptimumServer = false;
            RecentlyServerData recentlyServerData = mIpInfoManager.getRecentlyServerData();
            if (recentlyServerData != null) {
                recentlyServer = recentlyServerData.getRecentlyServer();
            }

            // get current network's optimum server
            OptimumServerData optimumServerData = mIpInfoManager.getCurrentApnOptimumServerData();
            if (optimumServerData != null) {
                List<ServerProfile> optimumServerProfileList = optimumServerData.getOptimumServers();
                if (optimumServerProfileList != null) {
                    // Shuffling spreads sessions over the optimum servers before the size cap
                    // below picks which ones survive.
                    Collections.shuffle(optimumServerProfileList); // shuffle
                    List<ServerProfile> tempList = new ArrayList<ServerProfile>();
                    for (ServerProfile profile : optimumServerProfileList) {
                        if (profile != null) {
                            if (recentlyServer != null) {
                                // Profiles are matched by IP only. The recent server is kept out
                                // of the list because the method returns it alone further down,
                                // and the flag records that it was found.
                                if (profile.getServerIP().equals(recentlyServer.getServerIP())) {
                                    hasProfileInOptimumServer = true;
                                    continue;
                                }
                            }
                            // The optimum entries are capped at the number of ports. For example,
                            // with two ports, optimum servers A, B and C, and recent server B, a
                            // shuffle to C, B, A gives tempList C, A; a fourth optimum server
                            // would be dropped.
                            if (tempList.size() < Const.ServerPort.PORT_ARRAY.length) {
                                tempList.add(profile);
                            }
                        }
                    }
                    addServerProfileInSpecifiedList(tempList, mTcpServerList);
                }
            }
            // The default server on every port sits after the optimum servers and before the
            // backups, so it is tried ahead of them.
            for (int port : Const.ServerPort.PORT_ARRAY) {
                ServerProfile serverProfile = new ServerProfile(mIpInfoManager.getDefaultServer().getServerIP(), port,
                        1, 4);
                mTcpServerList.add(serverProfile);
            }

            List<ServerProfile> serverProfileList = mIpInfoManager
                    .getBackupServerList();
            if (serverProfileList != null) {
                Collections.shuffle(serverProfileList);
                addServerProfileInSpecifiedList(serverProfileList, mTcpServerList);
            }

            // Returns only the recent server and leaves mTcpServerListIndex at 0, so the next
            // getNext starts at the head of the list just built.
            if (hasProfileInOptimumServer) {
                ServerProfile[] recentlyBackupProfile = new ServerProfile[1];
                recentlyBackupProfile[0] = recentlyServer;
                MiLinkLog.i(TAG, StringHelper.decode("") + isSessionReset + StringHelper.decode("") + recentlyServer);
                return recentlyBackupProfile;
            }

        }

        // An empty list only arises in the test channel when the test IP is empty.
        if (mTcpServerList.isEmpty()) {
            return null;
        }
        // Four entries are read in a row, so the list must hold at least four; afterwards the
        // index is 4 and getNext continues from the fifth.
        ServerProfile[] backupProfile = new ServerProfile[4];
        for (int i = 0; i < 4; i++) {
            backupProfile[i] = mTcpServerList.get(mTcpServerListIndex++);
        }
        for (int i = 0; i < 4; i++) {
            MiLinkLog.i(TAG, StringHelper.decode("") + isSessionReset + StringHelper.decode("") + i + StringHelper.decode("") + backupProfile[i]);
        }

        return backupProfile;
    }
}
