package com.mi.milink.sdk.session.persistent;

import com.mi.milink.sdk.session.common.Request;
import com.mi.milink.sdk.session.common.ServerProfile;

/**
 * Stand-in for a MiLink session (host: the persistent connection to the MiLink access server, absent here). It has
 * no server and no client address; a request it is asked to retry is never answered, so it fails as timed out (109).
 */
public class Session {
    private static int sNextSessionNo = 1;
    private final int mSessionNo;

    public Session() {
        synchronized (Session.class) {
            mSessionNo = sNextSessionNo++;
        }
    }

    public int getSessionNO() {
        return mSessionNo;
    }

    public ServerProfile getServerProfileForStatistic() {
        return null;
    }

    public String getClientIp() {
        return "";
    }

    public String getClientIsp() {
        return "";
    }

    public void onAccNeedRetryWithClientInfo(Request request) {
        request.onDataSendFailed(109, "no MiLink server");
    }
}
