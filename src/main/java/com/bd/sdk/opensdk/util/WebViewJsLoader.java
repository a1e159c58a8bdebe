/*
 * Runs JavaScript in a WebView, using evaluateJavascript from API 19 and a javascript: URL below
 * it.
 */
package com.bd.sdk.opensdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Runs a script in a web view.
 */
public class WebViewJsLoader {

    private static final String JS_SCHEME = "javascript:";

    public static void loadScript(WebView webView, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        try {
            // A leading scheme is stripped, so evaluateJavascript gets bare code and the older
            // path never doubles the prefix: "javascript:f()" becomes "f()".
            String code = script.startsWith(JS_SCHEME) ? script.substring(JS_SCHEME.length()) : script;
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(code, null);
            } else {
                webView.loadUrl(JS_SCHEME + code);
            }
        } catch (Throwable t) {
            // A failure, such as a call from a thread other than the WebView's, is logged and
            // swallowed.
            SdkLogger.logFailure("WebViewJsLoader", "loadScript failed", t);
        }
    }
}
