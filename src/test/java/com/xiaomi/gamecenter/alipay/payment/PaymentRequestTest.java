/*
 * Drives PaymentRequest and its response listeners under Robolectric, and logs every
 * PaymentCallback call as a tagged string in results so that each test can compare the exact
 * sequence of calls. Every test builds its request after setUp has run RequestManager.init and
 * XmsdkReporter.init. The calls that read device facts are expected to throw NullPointerException.
 * The session refresh comes back through Volley on the main looper. Each listener reports its own
 * failure with its own error code.
 */
package com.xiaomi.gamecenter.alipay.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.xiaomi.gamecenter.alipay.model.AppInfo;
import com.xiaomi.gamecenter.alipay.model.TokenManager;
import com.xiaomi.gamecenter.alipay.purchase.FeePurchase;
import com.xiaomi.gamecenter.alipay.purchase.RepeatPurchase;
import com.xiaomi.gamecenter.alipay.purchase.UnrepeatPurchase;
import com.xiaomi.gamecenter.alipay.request.RequestManager;
import com.xiaomi.gamecenter.alipay.stat.XmsdkReporter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The Alipay-style payment, after the app's start (RequestManager.init, XmsdkReporter.init).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {
    private Context context;
    /**
     * Shared log of callback calls in arrival order. JUnit makes a new test object for each
     * method, so each test starts with an empty list and can assert on the whole of it.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Each method writes a distinct tag so the overloads can be told apart. The code-less
     * onFailure() logs "unreachable", and the listener tests expect that tag after a Volley error.
     */
    private final PaymentCallback callback = new PaymentCallback() {
        @Override public void onOrderId(String orderId) { results.add("orderId:" + orderId); }
        @Override public void onPayResult(String orderId, String result) { results.add("payResult:" + result); }
        @Override public void onPaySuccess(String feeValue, String payInfo) { results.add("paid:" + feeValue); }
        @Override public void onSuccess(String result) { results.add("success:" + result); }
        @Override public void onFailure(int errorCode) { results.add("failure:" + errorCode); }
        @Override public void onFailure() { results.add("unreachable"); }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both inits run before each test, so every request built here finds the request queue and
        // the reporter already set up.
        RequestManager.init(context);
        XmsdkReporter.init(context, "");
    }

    /**
     * The purchase carries both a fee value and a display name, so the constructor accepts it. A
     * bare FeePurchase is refused in aPurchaseWithoutItsCodeOrFeeIsRefused.
     */
    private PaymentRequest newRequest() {
        FeePurchase purchase = new FeePurchase();
        purchase.setFeeValue("100");
        purchase.setDisplayName("gems");
        PaymentRequest request = new PaymentRequest(context, new AppInfo("", "", "ALIPAY"), purchase);
        request.setListener(callback);
        return request;
    }

    @Test
    public void paymentCallsRunUpToTheHiddenServiceNameAndUrls() {
        PaymentRequest request = newRequest();

        // the device facts come from a system service whose name is hidden: no service, so these stop there
        assertThrows(NullPointerException.class, request::submitDeviceInfo);
        assertThrows(NullPointerException.class, () -> request.requestPurchase(new String[]{"ALIPAY"}));
        assertThrows(NullPointerException.class, () -> request.queryOrderStatus("order-1"));
        assertThrows(NullPointerException.class, request::checkOrder);

        // the session refresh needs no device facts: its URL is hidden, Volley fails it, the caller gets an empty id
        request.refreshSession();
        // Volley posts its delivery to the main looper, which Robolectric runs only when idled.
        // The loop idles it until a result appears or five seconds pass, and yields so the network
        // thread can progress.
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Exactly one call is logged, onOrderId, and it carries an empty id.
        assertEquals("[orderId:]", results.toString());
        // Cancels whatever this request may still have queued.
        request.cancelRequests();
    }

    @Test
    public void aPurchaseWithoutItsCodeOrFeeIsRefused() {
        AppInfo app = new AppInfo("", "");
        // The constructor checks each purchase kind. A freshly made purchase with no fields set
        // throws IllegalArgumentException for all three kinds.
        assertThrows(IllegalArgumentException.class, () -> new PaymentRequest(context, app, new UnrepeatPurchase()));
        assertThrows(IllegalArgumentException.class, () -> new PaymentRequest(context, app, new RepeatPurchase()));
        assertThrows(IllegalArgumentException.class, () -> new PaymentRequest(context, app, new FeePurchase()));
    }

    @Test
    public void deviceTokenAnswerIsSavedOnlyWhenItsCodeSaysSo() {
        PaymentRequest request = newRequest();
        // The listener is fed canned answers directly, so no network is involved.
        TokenSaveListener listener = new TokenSaveListener(request);

        listener.onSuccess("not json");
        listener.onSuccess("{\"\":\"refused\"}");
        listener.onError(new VolleyError());
        // Non-JSON text and JSON with the wrong code both give -707 through onFailure(int). A
        // Volley error gives the code-less onFailure() instead.
        assertEquals("[failure:-707, failure:-707, unreachable]", results.toString());

        // the code's key and its good value are both hidden (""): an answer holding them is taken and kept
        listener.onSuccess("{\"\":\"\",\"openId\":\"o1\",\"session\":\"s1\",\"uid\":\"u1\"}");
        // Index 3 is the first entry after the three logged failures. The accepted answer reaches
        // onSuccess with an empty result.
        assertEquals("success:", results.get(3));
        // The session from the answer can be read back through TokenManager, and a pay_token file
        // now exists under getFilesDir().
        assertEquals("s1", TokenManager.getInstance().getToken(context).getSession());
        assertTrue(new java.io.File(context.getFilesDir(), "pay_token").exists());
    }

    @Test
    public void signedAnswersStopAtTheHiddenCharset() {
        PaymentRequest request = newRequest();
        new PaymentInfoListener(request).onSuccess("e30");
        new PayResultListener(request, "order-1").onSuccess("e30");
        new TokenResponseListener(request).onResponse("e30");
        new TokenResponseListener(request).onErrorResponse(new VolleyError());
        // Each listener has its own failure code: payment info gives -708, pay result gives -709
        // and token response gives -710. A Volley error on the token request again gives the
        // code-less onFailure().
        assertEquals("[failure:-708, failure:-709, failure:-710, unreachable]", results.toString());
    }
}
