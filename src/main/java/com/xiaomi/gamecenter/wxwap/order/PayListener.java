package com.xiaomi.gamecenter.wxwap.order;

import android.os.Bundle;

/**
 * Results of a PayOrder's calls.
 */
public interface PayListener {

    /** The payment was made at the server: its details and the pay token. */
    void onSuccess(Bundle payInfo, String payToken);

    void onPayResult(String orderId, String url, String errMsg);

    void onTokenReceived(String payToken);

    void onSessionResult(String session);

    void onTokenSuccess(String result);

    /** The server answered with an error or an answer that failed its checks. */
    void onFailure(int errorCode);

    /** A request of the order check or payment calls did not reach the server. */
    void onError();

    /** The device token request did not reach the server. */
    void onNetworkError();
}
