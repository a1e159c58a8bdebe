/*
 * Runs PayOrder and its response callbacks under Robolectric, logging every PayListener call as a
 * tagged string, in the same way as the PaymentRequest tests for the other flow. The calls that
 * read the device are expected to throw NullPointerException. verifySession must come back through
 * the main looper. Each callback class must route its outcome to one particular listener method,
 * and the test checks that mapping by the order of the logged tags.
 */
package com.xiaomi.gamecenter.wxwap.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.model.AppInfo;
import com.xiaomi.gamecenter.alipay.purchase.OrderPurchase;
import com.xiaomi.gamecenter.alipay.purchase.UnrepeatPurchase;
import com.xiaomi.gamecenter.wxwap.net.RequestManager;
import com.xiaomi.gamecenter.wxwap.report.ReportSender;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The WeChat WAP payment, after the app's start (RequestManager.init, ReportSender.init).
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    private Context context;
    private final List<String> results = new ArrayList<>();

    /**
     * The distinct tags let the test tell onError, onNetworkError and onFailure(int) apart in the
     * logged order.
     */
    private final PayListener listener = new PayListener() {
        @Override public void onSuccess(Bundle payInfo, String payToken) { results.add("paid:" + payToken); }
        @Override public void onPayResult(String orderId, String url, String errMsg) { results.add("result:" + url); }
        @Override public void onTokenReceived(String payToken) { results.add("token:" + payToken); }
        @Override public void onSessionResult(String session) { results.add("session:" + session); }
        @Override public void onTokenSuccess(String result) { results.add("tokenSaved:" + result); }
        @Override public void onFailure(int errorCode) { results.add("failure:" + errorCode); }
        @Override public void onError() { results.add("error"); }
        @Override public void onNetworkError() { results.add("network"); }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RequestManager.init(context);
        // Both inits run before each test, so every PayOrder built afterwards finds them set up.
        ReportSender.init(context, "");
    }

    /**
     * An OrderPurchase with a Mi order id and a fee value is accepted by the constructor. A bare
     * UnrepeatPurchase is refused at the end of this file.
     */
    private PayOrder newOrder() {
        OrderPurchase purchase = new OrderPurchase();
        purchase.setMiOrderId("mi-1");
        purchase.setFeeValue("600");
        PayOrder order = new PayOrder(context, new AppInfo("", "", "WXWAP"), purchase);
        order.setListener(listener);
        return order;
    }

    @Test
    public void orderCallsRunUpToTheHiddenServiceNameAndUrls() {
        PayOrder order = newOrder();
        // Each of these four calls throws, and none of them logs anything, so only verifySession
        // below produces a result.
        assertThrows(NullPointerException.class, order::submitDeviceId);
        assertThrows(NullPointerException.class, () -> order.submitPayment(new String[]{"WXWAP"}));
        assertThrows(NullPointerException.class, () -> order.requestPayResult("mi-1"));
        assertThrows(NullPointerException.class, order::queryOrder);

        order.verifySession();
        // Idles the main looper, where Volley posts its delivery, until a result arrives or five
        // seconds pass, and yields to the network thread in between.
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // onSessionResult fires once, with an empty session.
        assertEquals("[session:]", results.toString());
        order.cancelRequests();
    }

    @Test
    public void answersAndErrorsReachTheListener() {
        PayOrder order = newOrder();
        new TokenCallback(order).onError(new VolleyError());
        new TokenCallback(order).onSuccess("{\"\":\"refused\"}");
        new PayOrderListener(order).onResponse("e30");
        new PayTokenListener(order).onErrorResponse(new VolleyError());
        new SessionCallback(order).onSuccess("{\"\":\"s-2\"}");
        // The order shows the mapping: TokenCallback sends a Volley error to onNetworkError and a
        // refused code to -707, and PayOrderListener's answer gives -708. PayTokenListener sends a
        // Volley error to onError. SessionCallback passes the value it reads, s-2, straight to
        // onSessionResult.
        assertEquals("[network, failure:-707, failure:-708, error, session:s-2]", results.toString());
    }

    @Test
    public void anUnrepeatableItemNeedsItsChargeCode() {
        // An UnrepeatPurchase with no fields set has no charge code, so the constructor throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new PayOrder(context, new AppInfo("", ""), new UnrepeatPurchase()));
    }
}
