/*
 * Checks RequestManager against a real local HttpServer. The server records each request's method,
 * raw query and body, and answers "ok" with status 200, or with 404 for /missing. Each
 * RequestCallback event is logged in events. The requests are sent one at a time and each is
 * awaited before the next, so both lists keep the send order. await pumps the Robolectric main
 * looper, where Volley delivers its callbacks.
 */
package com.xiaomi.gamecenter.alipay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The requests both payment flows send: GET parameters in the query, POST parameters in the form body. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The handler runs on the server's own thread, so additions to the shared list are
            // synchronized.
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
            }
            // /missing returns the same body with status 404, which Volley reports through onError
            // instead of onSuccess.
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // RequestManager is initialised after the server has started and before each test sends
        // anything.
        RequestManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for exchanges still in progress.
        server.stop(0);
    }

    private RequestCallback callback(String name) {
        return new RequestCallback() {
            @Override public void onRequestStart() { events.add(name + " start"); }
            @Override public void onSuccess(String response) { events.add(name + " " + response); }
            @Override public void onError(VolleyError error) { events.add(name + " error"); }
        };
    }

    /**
     * Waits until events holds at least count entries, for at most five seconds. On timeout it
     * returns without failing and leaves the assertion to show what is missing.
     */
    private void await(int count) {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void sendsParametersAndHandsOnTheAnswer() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> params = new LinkedHashMap<>();
        // A space and an ampersand exercise both encodings. The GET query encodes a space as %20,
        // the POST form body encodes it as +, and both escape & as %26.
        params.put("a", "1 2");
        params.put("b", "x&y");

        RequestManager.sendGetRequest(base + "/get", params, callback("get"));
        await(2);
        RequestManager.sendPostRequest(base + "/post", params, callback("post"));
        await(4);
        RequestManager.sendPostRequest(base + "/missing", params, callback("missing"));
        await(6);

        // Every callback gets onRequestStart before its outcome. The 404 ends in error rather than
        // a body.
        assertEquals("[get start, get ok, post start, post ok, missing start, missing error]", events.toString());
        // The trailing space comes from the empty body of the GET request.
        assertEquals("GET a=1%202&b=x%26y ", seen.get(0));
        // A POST carries nothing in the query, so getRawQuery() is null and is concatenated as
        // "null". The order of the parameters in the body is not asserted.
        assertTrue(seen.get(1), seen.get(1).startsWith("POST null "));
        assertTrue(seen.get(1), seen.get(1).contains("a=1+2") && seen.get(1).contains("b=x%26y"));
    }
}
