/*
 * WebView client for the SDK's landing pages. It relays page start, page finish and four error
 * callbacks to an optional WebPageMonitor. It reconfigures the view on every page start and, after
 * each finish, injects a script built from a placeholder and pageKey. It routes navigations three
 * ways: one decoded scheme goes to the bridge, URLs that NetworkUtils.isHttpUrl rejects open
 * through an intent, and the rest load normally.
 */
package com.android.opensdk.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl extends WebViewClient {
    /**
     * TAG uses WebChromeClient's simple name, not this class's name.
     */
    private static final String TAG = WebChromeClient.class.getSimpleName();
    private final Context context;
    private final com.bd.sdk.opensdk.core.WebBridge adContext;
    private com.bd.sdk.opensdk.event.WebPageMonitor pageListener;
    private final String pageKey;

    public WebViewClientImpl(Context context, com.bd.sdk.opensdk.core.WebBridge adContext, String pageKey, com.bd.sdk.opensdk.event.WebPageMonitor pageListener) {
        this.context = context;
        this.adContext = adContext;
        this.pageKey = pageKey;
        this.pageListener = pageListener;
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Resource errors on API 23 and later are reduced to the legacy shape of code, description
        // and null URL. String.valueOf turns a null description into the text "null".
        super.onReceivedError(view, request, error);
        if (pageListener != null && error != null) {
            pageListener.onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), null);
        }
    }

    @Override
    @TargetApi(21)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (pageListener != null && errorResponse != null) {
            // HTTP errors reuse the monitor's onReceivedError with the status code and reason
            // phrase, so a 404 arrives as code 404.
            pageListener.onReceivedError(view, errorResponse.getStatusCode(), String.valueOf(errorResponse.getReasonPhrase()), null);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (com.bd.sdk.opensdk.util.SdkLogger.isDebugLevel()) {
            com.bd.sdk.opensdk.util.SdkLogger.logWarning(TAG, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "") + url);
        }
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
        // Script injection runs after the monitor call and inside a catch-all, so a failing
        // placeholder lookup or script load never blocks super.onPageFinished.
        if (view != null) {
            try {
                String placeHolder = com.bd.sdk.opensdk.core.AppContextHolder.getInstance().getPlaceholder();
                String jsSrc = com.bd.sdk.opensdk.core.WebViewConfigurator.replacePlaceholder(placeHolder, pageKey);
                // An empty result from the placeholder substitution skips injection.
                if (!TextUtils.isEmpty(jsSrc)) {
                    com.bd.sdk.opensdk.util.WebViewJsLoader.loadScript(view, jsSrc);
                }
            } catch (Throwable ignored) {}
        }
        super.onPageFinished(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
        // Hardware acceleration is requested only on API 19 and later. A new configurator is built
        // and applied each time a page starts.
        boolean hardwareAccelerated = Build.VERSION.SDK_INT >= 19;
        com.bd.sdk.opensdk.core.WebViewConfigurator.create(context).setHardwareAccelerated(hardwareAccelerated).configure(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super runs first, and the platform default cancels the load. The monitor then receives
        // the primary SSL error code and a decoded prefix joined to the error's string form.
        super.onReceivedSslError(view, handler, error);
        if (pageListener != null && error != null) {
            pageListener.onReceivedError(view, error.getPrimaryError(), com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "") + error, null);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        com.bd.sdk.opensdk.util.SdkLogger.logNotice(TAG, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "") + url);
        try {
            Uri target = Uri.parse(url);
            // A URL with no scheme makes getScheme return null. The exception is caught and the
            // URL falls through to super.
            String schemeName = target.getScheme().toLowerCase();
            if (com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "").equals(schemeName)) {
                com.bd.sdk.opensdk.util.WebViewUtils.handleUri(target, adContext);
                return true;
            }
            // Other URLs are sent to the system as an intent with FLAG_ACTIVITY_NEW_TASK, which is
            // needed because context may not be an activity. The navigation counts as handled even
            // if startActivity throws.
            if (!com.bd.sdk.opensdk.util.NetworkUtils.isHttpUrl(url)) {
                Intent intent = new Intent(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""));
                intent.setData(target);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Throwable ignored) {}
                return true;
            }
        } catch (Exception e) {
            new StringBuilder().append(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", "")).append(e);
        }
        // HTTP URLs, and any URL whose handling threw, reach super and load in the WebView itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
