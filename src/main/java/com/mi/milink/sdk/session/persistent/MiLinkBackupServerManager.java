/*
 * Hands out backup TCP server profiles to a persistent session through one shared instance. reset
 * rebuilds mTcpServerList from one of two sources: the test channel's backup IP on every port in
 * Const.ServerPort.PORT_ARRAY, or the shuffled backup server list. It then returns the first entry
 * and moves mTcpServerListIndex past it. getNext serves further entries through the inherited
 * getNextTcpProfile until the index reaches the list size. getNext depends on the list and index
 * that reset fills.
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
import com.mi.milink.sdk.session.common.ServerProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 备份服务器管理
 */
public class MiLinkBackupServerManager extends IServerManager {

    private final static String TAG = StringHelper.decode("");
    /**
     * Both reset and getNext size their result arrays by this, so each call hands out one profile.
     */
    private static final int DEFAULT_SESSION_COUNT = 1;

    private static MiLinkBackupServerManager sInstance = null;

    /**
     * Double-checked lock: the outer null test avoids locking once the instance exists, and the
     * inner one stops two threads that both saw null from building two instances.
     */
    public static MiLinkBackupServerManager getInstance() {
        if (sInstance == null) {
            synchronized (MiLinkBackupServerManager.class) {
                if (sInstance == null) {
                    sInstance = new MiLinkBackupServerManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void destroy() {
        // Only the static reference is cleared; the next getInstance call builds a new instance.
        sInstance = null;
    }

    private MiLinkBackupServerManager() {
        super(MiLinkIpInfoManager.getInstance());
    }

    /**
     * @see IServerManager#getNext(ServerProfile, int)
     */
    @Override
    public ServerProfile[] getNext(ServerProfile serverProfile, int sessionCount) {

        // Both guards return null instead of a profile, so callers must treat null as no server to
        // try.
        if (serverProfile == null) {
            MiLinkLog.e(TAG, StringHelper.decode(""));
            return null;
        }

        if (!NetworkDash.isAvailable()) {
            MiLinkLog.e(TAG, StringHelper.decode(""));
            return null;
        }

        MiLinkLog.i(TAG, StringHelper.decode("") + serverProfile + StringHelper.decode("") + sessionCount);

        // Only protocol 1 profiles are served; any other protocol falls through to the final
        // return null.
        if (serverProfile.getProtocol() == 1) {
            // reset advances mTcpServerListIndex as it hands out entries, and serving stops once
            // that index equals the list size.
            if (mTcpServerListIndex == mTcpServerList.size()) {
                MiLinkLog.i(TAG, StringHelper.decode(""));
                return null;
            }
            ServerProfile backupProfiles[] = new ServerProfile[DEFAULT_SESSION_COUNT];
            for (int i = 0; i <= DEFAULT_SESSION_COUNT - 1; i++) {
                backupProfiles[i] = getNextTcpProfile();
            }

            MiLinkLog.i(TAG, StringHelper.decode("") + backupProfiles[0]);
            return backupProfiles;
        }

        return null;
    }

    /**
     * @see IServerManager#reset(boolean)
     */
    @Override
    public ServerProfile[] reset(boolean isSessionReset) {

        // A fresh list and a zero index discard whatever an earlier reset or getNext left, so each
        // reset starts over.
        mTcpServerList = new ArrayList<ServerProfile>();
        mTcpServerListIndex = 0;
        if (ClientAppInfo.isTestChannel()) {
            ServerProfile[] TestProfile = mIpInfoManager.getTestBackupIp();
            // Only the first test profile is used, and an empty IP leaves the list empty, which
            // makes the method return null.
            final String backupServerIP = TestProfile[0].getServerIP();

            if (!TextUtils.isEmpty(backupServerIP)) {
                for (int port : Const.ServerPort.PORT_ARRAY) {
                    ServerProfile serverProfile = new ServerProfile(backupServerIP, port, 1, 4);
                    mTcpServerList.add(serverProfile);
                }
            }

        } else {
            List<ServerProfile> serverProfileList = mIpInfoManager
                    .getBackupServerList();

            if (serverProfileList != null) {
                // Shuffling before copying means sessions do not always start from the same backup
                // server.
                Collections.shuffle(serverProfileList);
                addServerProfileInSpecifiedList(serverProfileList, mTcpServerList);
            }

        }
        if (mTcpServerList.isEmpty()) {
            return null;
        } else {
            ServerProfile[] backupProfile = new ServerProfile[DEFAULT_SESSION_COUNT];
            for (int i = 0; i <= DEFAULT_SESSION_COUNT - 1; i++) {
                // Taking entries here advances mTcpServerListIndex, so the following getNext
                // continues after them.
                backupProfile[i] = mTcpServerList.get(mTcpServerListIndex++);
            }
            for (int i = 0; i <= DEFAULT_SESSION_COUNT - 1; i++) {
                MiLinkLog.i(TAG, StringHelper.decode("") + i + StringHelper.decode("") + backupProfile[i]);
            }
            return backupProfile;
        }
    }
}
