/*
 * Tests two HTTP client components. HeaderInterceptor must add its header once and leave it alone
 * on a later pass, and RetryHandler must stop after the second attempt and refuse an
 * entity-carrying request on a general IOException while still retrying it when the server gave no
 * response.
 */
package cn.com.evteria.basetool.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;

/** The HTTP client's rules. The header and attribute names are hidden: the decoder hands back "". */
public class HttpRulesTest {
    private static final String HIDDEN = "";

    @Test
    public void headerIsAddedOnlyWhenAbsent() throws Exception {
        BasicHttpRequest request = new BasicHttpRequest("GET", "/");
        new HeaderInterceptor().process(request, new BasicHttpContext());
        assertEquals(1, request.getHeaders(HIDDEN).length);
        // A second pass over the same request keeps the count at 1, so the interceptor must check
        // for the header before adding it.
        new HeaderInterceptor().process(request, new BasicHttpContext());
        assertEquals(1, request.getHeaders(HIDDEN).length);
    }

    @Test
    public void retriesTwiceAndNeverARequestWithAnEntity() {
        RetryHandler handler = new RetryHandler();
        HttpContext get = new BasicHttpContext();
        // Each request is stored under the attribute key the handler reads, which lets it tell a
        // plain request from one with an entity.
        get.setAttribute(HIDDEN, new BasicHttpRequest("GET", "/"));
        HttpContext post = new BasicHttpContext();
        post.setAttribute(HIDDEN, new BasicHttpEntityEnclosingRequest("POST", "/"));

        // Execution count 2 is still retried and count 3 is not, for any exception type.
        assertTrue(handler.retryRequest(new IOException(), 2, get));
        assertFalse(handler.retryRequest(new IOException(), 3, get));
        // An entity-carrying request is refused on a general IOException even on its first
        // attempt, but NoHttpResponseException is retried under the same count limit.
        assertFalse(handler.retryRequest(new IOException(), 1, post));
        assertTrue(handler.retryRequest(new NoHttpResponseException("none"), 1, post));
        assertFalse(handler.retryRequest(new NoHttpResponseException("none"), 3, post));
    }
}
