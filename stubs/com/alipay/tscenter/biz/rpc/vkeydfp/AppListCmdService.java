package com.alipay.tscenter.biz.rpc.vkeydfp;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;

/**
 * Stand-in for the device fingerprint server's app-list command service (host).
 */
public interface AppListCmdService {
    AppListCmdResult getAppListCmd(AppListCmdRequest request);
}
