/*
 * Follows one WebView page load and reports its milestones as events through EventReporter. The
 * host forwards the WebView callbacks here: markStart sets the clock, onPageStarted reports once,
 * and onProgressChanged records the first nonzero and the full progress times. onReceivedError
 * marks the load as failed, and onPageFinished injects a script once, then reports either the load
 * time or the error once. PercentBridge receives a percent from page JavaScript, and reportSummary
 * sends the state, the total time and that percent. Nothing is sent unless setEnabled(true) was
 * called.
 */
package com.bd.sdk.opensdk.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.WebViewJsLoader;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageMonitor {

    private final Context context;
    private final AdModel reporter;
    private WebView webView;

    private int loadState = 1;          // 1=pending, 2=done, 3=error
    /**
     * One-shot guards, so each milestone event is reported at most once per monitor even if the
     * callbacks repeat.
     */
    private boolean bitmapLogged = false;
    private boolean finishLogged = false;
    private boolean errorLogged = false;

    /**
     * Stays -1 until onReceivedError supplies a code.
     */
    private int errorCode = -1;
    private String errorDescription;

    /**
     * Identifier sent with every event; it is assigned only here.
     */
    private String sessionId = XorStringDecoder.decode("", "");
    private long startTime = 0;
    private long endTime = 0;
    private long firstProgressTime = 0;
    private long fullProgressTime = 0;

    /** True once the page script has been injected. */
    private boolean percentReported = false;

    /** Last percent reported by the page script; used only if the load completed. */
    private AtomicInteger maxPercent = new AtomicInteger(0);

    /** Reporting switch. Default off. */
    private boolean enabled = false;

    public WebPageMonitor(Context context, AdModel reporter, WebView webView) {
        this.context = context;
        this.reporter = reporter;
        this.webView = webView;
        // Registers the bridge in the constructor, so page JavaScript can reach it from the first
        // load. The webView argument must not be null.
        this.webView.addJavascriptInterface(new PercentBridge(), XorStringDecoder.decode("", ""));
    }

    public WebPageMonitor setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public void markStart() {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        // reportSummary measures its time cost from this moment; without this call, startTime
        // stays 0.
        startTime = System.currentTimeMillis();
    }

    public void onProgressChanged(WebView view, int progress) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + progress);

        // Each timestamp is set once, and one callback sets at most one of them. For example,
        // progress 10 at 1000 ms and then 100 at 1800 ms gives a load time of 800 ms in
        // onPageFinished.
        if (firstProgressTime == 0 && progress > 0) {
            firstProgressTime = System.currentTimeMillis();
        } else if (fullProgressTime == 0 && progress == 100) {
            fullProgressTime = System.currentTimeMillis();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "") + errorCode + XorStringDecoder.decode("", "") + description
                + XorStringDecoder.decode("", "") + failingUrl);
        // Once the state is 3 it stays failed, because onPageFinished never overwrites it.
        this.loadState = 3;
        this.errorCode = errorCode;
        this.errorDescription = description;
    }

    public void onPageFinished(WebView view, String url) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + url);

        // The script is loaded only after the first finished page.
        if (view != null && !percentReported) {
            percentReported = true;
            WebViewJsLoader.loadScript(view,
                    XorStringDecoder.decode("", ""));
        }

        // A page that hit an error stays in state 3 rather than being marked done.
        if (loadState != 3) {
            loadState = 2;
        }

        final boolean isLoaded = loadState == 2;

        if (isLoaded) {
            long timeCost = fullProgressTime - firstProgressTime;
            if (!finishLogged) {
                finishLogged = true;
                JSONObject data = new JSONObject();
                try {
                    data.put(XorStringDecoder.decode("", ""), timeCost);
                } catch (Exception ignored) {}
                report(XorStringDecoder.decode("", ""), data);
            }
        } else {
            if (!errorLogged) {
                errorLogged = true;
                JSONObject data = new JSONObject();
                try {
                    data.put(XorStringDecoder.decode("", ""), errorCode);
                    data.put(XorStringDecoder.decode("", ""), errorDescription);
                } catch (Exception ignored) {}
                report(XorStringDecoder.decode("", ""), data);
            }
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + url);
        // Only the first page start is reported, and it carries no extra data.
        if (!bitmapLogged) {
            bitmapLogged = true;
            report(XorStringDecoder.decode("", ""), null);
        }
    }

    public void reportSummary() {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        boolean isLoaded = loadState == 2;

        endTime = System.currentTimeMillis();
        // Measured from markStart, so each summary spans the whole session up to this call.
        final long timeCost = endTime - startTime;

        JSONObject data = new JSONObject();
        try {
            data.put(XorStringDecoder.decode("", ""), loadState);
            data.put(XorStringDecoder.decode("", ""), timeCost);
            // The bridge's percent counts only when the load finished without error; otherwise 0
            // is sent.
            data.put(XorStringDecoder.decode("", ""), isLoaded ? maxPercent.get() : 0);
        } catch (JSONException ignored) {}
        report(XorStringDecoder.decode("", ""), data);
    }

    /** Drops the WebView reference. */
    public void release() {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        // After this, bridge calls log a height of 0 instead of reading the view.
        this.webView = null;
    }

    private void report(String type, JSONObject extras) {
        // enabled gate
        if (!enabled) return;

        // After the enabled gate, a missing reporter or an empty type also drops the event.
        if (reporter == null || TextUtils.isEmpty(type)) return;
        JSONObject event = null;
        // Extras are nested under one key of a new object; null extras send a null event.
        if (extras != null) {
            try {
                event = new JSONObject();
                event.put(XorStringDecoder.decode("", ""), extras);
            } catch (JSONException ignored) {}
        }
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + sessionId + XorStringDecoder.decode("", "") + type + XorStringDecoder.decode("", "") + event);
        EventReporter.reportOptionalObject(context, reporter, sessionId, type, event);
    }

    /**
     * JavaScript bridge. WebView calls its methods on a background thread, which is why the
     * percent is kept in an AtomicInteger.
     */
    class PercentBridge {
        @JavascriptInterface
        public void readPercent(String frequency) {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + (webView == null ? 0 : webView.getMeasuredHeight()));
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + frequency);
            int percent = 0;
            try {
                // Parses the text as a float, truncates it, then clamps it to 0..100: "42.7" gives
                // 42, "150" gives 100, and null or unparsable input leaves 0.
                percent = Float.valueOf(frequency).intValue();
                if (percent > 100) percent = 100;
                if (percent < 0) percent = 0;
            } catch (Throwable ignored) {}
            // Overwrites the stored value instead of keeping the maximum, so the last reported
            // value wins.
            maxPercent.set(percent);
        }
    }


}
