package com.xiaomi.gamecenter.alipay.purchase;

/**
 * What the game asks to be paid: the game's own order id and user info, and the kind's own fields.
 */
public abstract class Purchase {
    private String cpOrderId;
    private String cpUserInfo;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
