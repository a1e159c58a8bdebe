/*
 * IMnsCodeCopeWays handles one server answer per handle call. The call stores the request, the
 * received packet and its MNS code in fields, then calls the one hook matching the code, then
 * afterHandle. Subclasses read those fields from their hooks. Each call overwrites the fields, so
 * they always describe the most recent answer.
 */
package com.mi.milink.sdk.session.persistent;

import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.data.PacketData;
import com.mi.milink.sdk.session.common.Request;

/**
 * Handles a server answer by its MNS code, then records the request's statistics (afterHandle).
 */
public abstract class IMnsCodeCopeWays {
    protected Session mSession;
    protected PacketData mRecvData;
    protected Request mRequeset;
    protected int mRetCode;

    protected IMnsCodeCopeWays(Session session) {
        mSession = session;
    }

    public void handle(Request request, PacketData recvData) {
        mRequeset = request;
        mRecvData = recvData;
        // recvData must be non-null, because the code is read from it before any branch runs.
        mRetCode = recvData.getMnsCode();
        switch (mRetCode) {
            case Const.MnsCode.OK:
                onOk();
                break;
            case Const.MnsCode.ACC_NEED_RETRY:
                onAccNeedRetry();
                break;
            case Const.MnsCode.BUSINESS_CMD_TIMEOUT:
                onBusinessCmdTimeout();
                break;
            case Const.MnsCode.INTERNAL_CMD_TIMEOUT:
                onInternalCmdTimeout();
                break;
            case Const.MnsCode.SERVICE_TOKEN_EXPIRED:
                onServerTokenExpired();
                break;
            default:
                // Any code not listed above lands here and receives the code itself.
                onUnknowMsnCode(mRetCode);
                break;
        }
        // This runs after every branch, including unknown codes, so statistics are recorded for
        // each answer.
        afterHandle();
    }

    protected abstract void afterHandle();

    protected abstract void onOk();

    protected abstract void onAccNeedRetry();

    protected abstract void onBusinessCmdTimeout();

    protected abstract void onInternalCmdTimeout();

    protected abstract void onServerTokenExpired();

    protected abstract void onUnknowMsnCode(int error);
}
