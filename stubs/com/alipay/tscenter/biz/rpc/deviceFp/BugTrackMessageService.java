package com.alipay.tscenter.biz.rpc.deviceFp;

/**
 * Stand-in for the device fingerprint server's log service (host): takes a log text, answers a JSON result.
 */
public interface BugTrackMessageService {
    String logCollect(String log);
}
