package com.xiaomi.gamecenter.alipay.model;

/**
 * The game's payment account: app id and key, and the payment methods it offers.
 */
public class AppInfo {
    private final String appid;
    private final String appkey;
    private final String[] paymentList;

    public AppInfo(String appid, String appkey, String... paymentList) {
        this.appid = appid;
        this.appkey = appkey;
        this.paymentList = paymentList;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String[] getPaymentList() {
        return paymentList;
    }
}
