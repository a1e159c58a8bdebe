package cn.com.evteria.basetool.io;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler
implements HttpRequestRetryHandler {
    RetryHandler() {
    }

    @Override
    public final boolean retryRequest(IOException iOException, int executionCount, HttpContext httpContext) {
        if (executionCount > 2) {
            return false;
        }
        if (iOException instanceof NoHttpResponseException) {
            return true;
        }
        // Requests that carry an entity are not retried.
        return !((HttpRequest) httpContext.getAttribute(StringHelper.decode("")) instanceof HttpEntityEnclosingRequest);
    }
}
