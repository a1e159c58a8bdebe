package com.mi.milink.sdk.session.common;

import java.io.Serializable;

/**
 * Server addresses kept for later sessions, with the time they were learnt.
 */
public abstract class ServerData implements Serializable {
    private static final long serialVersionUID = 1L;

    private long mTimeStamp = System.currentTimeMillis();

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
