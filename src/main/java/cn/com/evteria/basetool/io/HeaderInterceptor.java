package cn.com.evteria.basetool.io;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor
implements HttpRequestInterceptor {
    HeaderInterceptor() {
    }

    @Override
    public final void process(HttpRequest httpRequest, HttpContext httpContext) {
        if (!httpRequest.containsHeader(StringHelper.decode(""))) {
            httpRequest.addHeader(StringHelper.decode(""), StringHelper.decode(""));
        }
    }
}
