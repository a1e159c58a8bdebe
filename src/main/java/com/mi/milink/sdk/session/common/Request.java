/*
 * Request carries one outgoing packet with its sequence number, size and a send time, and passes
 * the server's outcome on to the listener given at construction. The session reports through
 * onDataSendSuccess or onDataSendFailed. Both do nothing when the listener is null. The
 * after-handle callback is optional and is set separately, after construction.
 */
package com.mi.milink.sdk.session.common;

import com.mi.milink.sdk.data.PacketData;

/**
 * One request sent on a session: its packet, sequence number, size and send time, and whom to tell the result.
 */
public class Request {

    /** Gets the result of the request. */
    public interface ResponseListener {
        void onDataSendSuccess(int errorCode, PacketData response);

        void onDataSendFailed(int errorCode, String errorMsg);
    }

    /** Gets the request's statistics instead of the internal monitor. */
    public interface AfterHandleCallBack {
        void onCallBack(String serverIp, int serverPort, String cmd, int retCode, long sentTime, long recvTime,
                        int sendBytes, int responseBytes, int seqNo, String devType, String netType);
    }

    private final PacketData data;
    private final int seqNo;
    private final int size;
    private final ResponseListener listener;
    private AfterHandleCallBack afterHandleCallBack;
    private long sentTime;

    public Request(PacketData data, int seqNo, int size, ResponseListener listener) {
        this.data = data;
        this.seqNo = seqNo;
        this.size = size;
        this.listener = listener;
        // The send time is stamped here and nothing later changes it, so it measures from when the
        // request was built.
        this.sentTime = System.currentTimeMillis();
    }

    public PacketData getData() {
        return data;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public int getSize() {
        return size;
    }

    public long getSentTime() {
        return sentTime;
    }

    public AfterHandleCallBack getAfterHandleCallBack() {
        return afterHandleCallBack;
    }

    public void setAfterHandleCallBack(AfterHandleCallBack callBack) {
        afterHandleCallBack = callBack;
    }

    /**
     * With a null listener the outcome is dropped without notice.
     */
    public void onDataSendSuccess(int errorCode, PacketData response) {
        if (listener != null) {
            listener.onDataSendSuccess(errorCode, response);
        }
    }

    public void onDataSendFailed(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onDataSendFailed(errorCode, errorMsg);
        }
    }
}
