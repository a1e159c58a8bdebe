/*
 * Applies one fixed set of WebSettings to an ad screen's WebView. create makes a configurator, the
 * chained setters choose hardware acceleration and zoom (both on by default), and configure writes
 * the settings. configure turns JavaScript, DOM storage and databases on and file access off.
 * replacePlaceholder is a separate static helper that puts a page key into a page script.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

/**
 * The settings of the ad screens' web views.
 */
public class WebViewConfigurator {

    private final Context context;
    private boolean hardwareAccelerated = true;
    private boolean zoomEnabled = true;

    private WebViewConfigurator(Context context) {
        this.context = context;
    }

    public static WebViewConfigurator create(Context context) {
        return new WebViewConfigurator(context);
    }

    public WebViewConfigurator setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    public WebViewConfigurator setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public void configure(WebView webView) {
        // A null view returns at once and changes nothing.
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        // When zoom is enabled it works by gesture, but the on-screen zoom buttons are always
        // hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Only the off case sets a layer type; with acceleration on, the view keeps whatever layer
        // type it already had.
        if (!hardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** The page script with the page key put in its placeholder. */
    public static String replacePlaceholder(String script, String pageKey) {
        // Either null input returns the script unchanged, which is null when the script itself is
        // null.
        if (script == null || pageKey == null) {
            return script;
        }
        // String.replace swaps every occurrence of the placeholder, not only the first.
        return script.replace(XorStringDecoder.decode("", ""), pageKey);
    }
}
