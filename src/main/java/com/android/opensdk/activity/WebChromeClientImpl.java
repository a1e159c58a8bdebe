/*
 * Chrome client that watches the page's console output for URIs with one decoded scheme and passes
 * them to WebViewUtils.handleUri with the bridge. It also forwards load progress to an optional
 * page monitor. Both console callbacks route through handleUrlScheme.
 */
package com.android.opensdk.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebChromeClientImpl extends WebChromeClient {
    /**
     * TAG takes WebChromeClient's simple name, not this class's name.
     */
    private static final String TAG = WebChromeClient.class.getSimpleName();
    private final com.bd.sdk.opensdk.core.WebBridge adContext;
    private com.bd.sdk.opensdk.event.WebPageMonitor pageListener;
    public WebChromeClientImpl(com.bd.sdk.opensdk.core.WebBridge adContext, com.bd.sdk.opensdk.event.WebPageMonitor pageListener) {
        super();
        this.adContext = adContext;
        this.pageListener = pageListener;
    }

    /**
     * Parses the message as a URI and lower-cases its scheme. A message with no scheme makes
     * getScheme return null, and the resulting exception is swallowed so false is returned.
     */
    private boolean handleUrlScheme(String message) {
        try {
            Uri target = Uri.parse(message);
            String schemeName = target.getScheme().toLowerCase();
            if (com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "").equals(schemeName)) {
                com.bd.sdk.opensdk.util.WebViewUtils.handleUri(target, adContext);
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (!TextUtils.isEmpty(message)) {
            // The legacy callback ignores the match result and always passes the message on to
            // super.
            handleUrlScheme(message);
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true on a match consumes the message, so super never sees it.
        if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message()) && handleUrlScheme(consoleMessage.message())) {
            return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (pageListener != null) {
            pageListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

}
