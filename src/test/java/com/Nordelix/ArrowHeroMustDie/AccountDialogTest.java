/*
 * Robolectric tests of the account dialog flow. One shows the dialog with the launcher's own
 * address and expects an error result on the main thread with an empty container. The other runs
 * RequestRunner against a local HTTP server and expects the body both as result data and as text
 * in the container. Both record the result and its thread through one shared callback, and
 * awaitResult polls while draining the main looper.
 */
package com.Nordelix.ArrowHeroMustDie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.gs.mi.GsResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The account dialog: the request runs off the main thread and its answer reaches the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest {
    /**
     * One-element arrays let the lambda write the result and thread, since it can only capture
     * effectively final variables.
     */
    private final GsResult[] result = new GsResult[1];
    private final Thread[] callbackThread = new Thread[1];

    private final GsResultCallback callback = r -> {
        result[0] = r;
        callbackThread[0] = Thread.currentThread();
    };

    @Test
    public void theHiddenAddressFailsAndTheCallbackHearsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // With no reachable server the result must be an error carrying the same app id, delivered
        // on the main thread, with nothing added to the container.
        AccountDialogLauncher.show(activity, "app-1", container, callback);
        awaitResult();
        assertEquals(GsResult.CODE_ERROR, result[0].code);
        assertEquals("app-1", result[0].appId);
        assertEquals(Looper.getMainLooper().getThread(), callbackThread[0]);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anAnswerIsShownInTheContainer() throws Exception {
        // Port 0 asks the OS for a free port, read back from getAddress to build the URL; every
        // path is answered with 200 and the body "accounts".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "accounts".getBytes(StandardCharsets.UTF_8);
            // sendResponseHeaders must come before the body is written, and the body length
            // becomes the Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // AccountResultHandler is an inner class of AdHelper, so it is created on the
            // singleton instance, here with the main looper and app id "app-2".
            RequestRunner.start(activity, url, AdHelper.getInstance().new AccountResultHandler(Looper.getMainLooper(), "app-2",
                    activity, container, callback));
            awaitResult();
            assertEquals(GsResult.CODE_OK, result[0].code);
            assertEquals("accounts", result[0].data);
            assertEquals("accounts", ((TextView) container.getChildAt(0)).getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Waits at most 10 seconds, sleeping 20 ms and then running queued main-looper work each round
     * so results posted there arrive; it fails the test if none came.
     */
    private void awaitResult() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result[0] != null);
    }
}
