/*
 * A plain holder for an order made earlier by the payment server: its id, fee and display name.
 * Every field is null until set.
 */
package com.xiaomi.gamecenter.alipay.purchase;

/** An order the payment server already made, by its id, fee and name. */
public class OrderPurchase extends Purchase {
    private String feeValue;
    private String displayName;
    private String miOrderId;

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMiOrderId() {
        return miOrderId;
    }

    public void setMiOrderId(String miOrderId) {
        this.miOrderId = miOrderId;
    }
}
