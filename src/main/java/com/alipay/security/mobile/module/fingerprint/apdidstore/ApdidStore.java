/*
 * Holds one process-wide apdid in a static field, starting from a decoded constant;
 * DeviceFingerprintClient reads it only when built, so setApdid affects clients created afterward.
 */
package com.alipay.security.mobile.module.fingerprint.apdidstore;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

/**
 * Apdid存储
 */
public final class ApdidStore {

    /** rpc客户端ID */
    private static String apdid = StringHelper.decode("");

    /**
     * 取得Apdid
     *
     * @return Apdid
     */
    public static String getApdid() {
        return apdid;
    }

    /**
     * 设置Apdid
     *
     * @param apdid Apdid
     */
    public static void setApdid(String apdid) {
        ApdidStore.apdid = apdid;
    }
}
