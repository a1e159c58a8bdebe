package com.bd.sdk.opensdk.util;

import android.net.Uri;
import android.webkit.WebView;

import com.bd.sdk.opensdk.core.WebBridge;

/**
 * Web view helpers of the ad screens.
 */
public class WebViewUtils {

    /** The user agent the ad pages get: the web view's own. */
    public static String buildUserAgent(WebView webView, int type) {
        return webView == null ? null : webView.getSettings().getUserAgentString();
    }

    /** Hands a bridge uri from the page to the bridge. */
    public static void handleUri(Uri uri, WebBridge bridge) {
        if (uri == null || bridge == null) {
            return;
        }
        if (bridge.isBridgeUri(uri)) {
            bridge.handleUri(uri);
        }
    }
}
