/*
 * Holds the charge code of a Purchase subtype through a plain getter and setter pair, with no
 * checks on the value.
 */
package com.xiaomi.gamecenter.alipay.purchase;

/** A one-time item, by charge code. */
public class UnrepeatPurchase extends Purchase {
    private String chargeCode;

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }
}
