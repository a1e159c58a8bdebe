/*
 * A plain holder for a repeatable item's charge code and amount; getAmout returns the value given
 * to setAmount.
 */
package com.xiaomi.gamecenter.alipay.purchase;

/** A repeatable item, by charge code and amount. */
public class RepeatPurchase extends Purchase {
    private String chargeCode;
    private String amount;

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public String getAmout() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
