package com.xiaomi.gamecenter.alipay.payment;

/**
 * Results of a PaymentRequest's calls.
 */
public interface PaymentCallback {

    void onOrderId(String orderId);

    void onPayResult(String orderId, String result);

    void onPaySuccess(String feeValue, String payInfo);

    void onSuccess(String result);

    /** The server answered with an error or an answer that failed its checks. */
    void onFailure(int errorCode);

    /** The server was not reached. */
    void onFailure();
}
