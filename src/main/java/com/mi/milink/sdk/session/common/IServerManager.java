package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.config.MiLinkIpInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the servers a session tries: reset builds the list and hands out the first ones, getNext the following ones.
 */
public abstract class IServerManager {
    protected MiLinkIpInfoManager mIpInfoManager;
    protected List<ServerProfile> mTcpServerList = new ArrayList<ServerProfile>();
    protected int mTcpServerListIndex = 0;

    protected IServerManager(MiLinkIpInfoManager ipInfoManager) {
        mIpInfoManager = ipInfoManager;
    }

    public abstract ServerProfile[] getNext(ServerProfile serverProfile, int sessionCount);

    public abstract ServerProfile[] reset(boolean isSessionReset);

    public abstract void destroy();

    /** The next TCP server of the list, or null when all were handed out. */
    protected ServerProfile getNextTcpProfile() {
        if (mTcpServerListIndex >= mTcpServerList.size()) {
            return null;
        }
        return mTcpServerList.get(mTcpServerListIndex++);
    }

    /** Appends the servers of src that dst does not hold yet (same address and port). */
    protected void addServerProfileInSpecifiedList(List<ServerProfile> src, List<ServerProfile> dst) {
        for (ServerProfile profile : src) {
            if (profile == null) {
                continue;
            }
            boolean present = false;
            for (ServerProfile p : dst) {
                if (p.getServerIP().equals(profile.getServerIP()) && p.getServerPort() == profile.getServerPort()) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                dst.add(profile);
            }
        }
    }
}
