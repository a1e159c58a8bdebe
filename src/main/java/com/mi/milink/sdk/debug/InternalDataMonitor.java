package com.mi.milink.sdk.debug;

/**
 * The outcome of requests that have no callback of their own: recorded for MiLinkMonitor's upload.
 */
public class InternalDataMonitor {
    private static final InternalDataMonitor sInstance = new InternalDataMonitor();

    public static InternalDataMonitor getInstance() {
        return sInstance;
    }

    public void trace(String ip, int port, String cmd, int retCode, long sentTime, long recvTime, int sendBytes,
                      int responseBytes, int seq, String devType, String netType) {
        MiLinkMonitor.getInstance().trace(ip, port, cmd, retCode, sentTime, recvTime, sendBytes, responseBytes, seq,
                devType, netType);
    }
}
