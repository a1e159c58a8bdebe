/*
 * Carries requests from page scripts in a WebView to native code, and sends replies and events
 * back as injected script. A URI first passes isBridgeUri. handleUri then either reports a raw
 * event through EventReporter or hands the URL to handleUrl, which extracts a Base64 JSON array
 * that parseRequests turns into JsRequest objects. Each request is posted to a main-looper
 * SafeHandler, so dispatchRequest runs on the UI thread, where it answers with device or app data
 * or forwards to a lazily created ActionHandler. Replies and events share one path: an envelope
 * object is wrapped into a script and loaded into the weakly held WebView.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.activity.BaseVideoActivity;
import com.bd.sdk.opensdk.action.ActionHandler;
import com.bd.sdk.opensdk.action.ActionHandlerFactory;
import com.bd.sdk.opensdk.action.BridgeListener;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.info.DeviceInfo;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.SafeHandler;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.WebViewJsLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as this to ActionHandlerFactory.create, and its onEvent turns events into script for the
 * page; as SafeHandler.Callback it receives the posted requests in handleMessage.
 */
public class WebBridge implements BridgeListener, SafeHandler.Callback {

    /**
     * Hosts accepted by isBridgeUri. The static block fills it once and the class only reads it
     * afterwards; only the presence of a key matters, not its Boolean value.
     */
    private static final Map<String, Boolean> allowedHosts = new ConcurrentHashMap<>();
    /**
     * Held weakly so the bridge does not keep an Activity alive; each use checks for null and
     * skips the action once the Context has been collected.
     */
    private WeakReference<Context> contextRef;

    static {
        allowedHosts.put(XorStringDecoder.decode("", ""), Boolean.TRUE);
        allowedHosts.put(XorStringDecoder.decode("", ""), Boolean.TRUE);
        allowedHosts.put(XorStringDecoder.decode("", ""), Boolean.TRUE);
    }

    public WebBridge(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Bound to the main looper so that requests parsed on any thread are dispatched where the
        // WebView and Activity can be touched.
        this.messageHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    /**
     * One parsed entry of the Base64 JSON array. callbackId is null when the entry has none, which
     * suppresses any reply, and index is handed to putDeviceInfo.
     */
    public static class JsRequest {
        public String target;
        public String callbackId;
        public String action;
        public JSONObject params;
        public int index;
    }

    /**
     * Created on first use by ensureHandler in the open branch of handleAction; the other action
     * branches return false while it is still null, and the lifecycle methods skip it.
     */
    private ActionHandler actionHandler;
    /**
     * Set through setFlags; passed to ActionHandler.open and mapped by AppUtils.getTypeKey when
     * raw events are reported.
     */
    private int flags;
    private String userId;
    private String appId;
    private String appVersion;
    private boolean enabled = true;
    private WeakReference<WebView> webView;
    private SafeHandler messageHandler;

    /**
     * Called only from handleMessage, so it runs on the main thread. Requests for another target
     * are dropped. Two actions are answered locally with device or app data; everything else goes
     * to handleAction with a fresh params object that it may fill.
     */
    private void dispatchRequest(JsRequest request) throws JSONException {
        if (!XorStringDecoder.decode("", "").equals(request.target)) {
            return;
        }

        JSONObject params = null;
        if (XorStringDecoder.decode("", "").equals(request.action)) {
            if (!TextUtils.isEmpty(request.callbackId)) {
                params = new JSONObject();
                putDeviceInfo(params, request.index);
                sendCallback(request.callbackId, params);
            }
            return;
        } else if (XorStringDecoder.decode("", "").equals(request.action)) {
            if (!TextUtils.isEmpty(request.callbackId)) {
                params = new JSONObject();
                putAppInfo(params);
                sendCallback(request.callbackId, params);
            }
            return;
        }

        params = new JSONObject();
        boolean hasCallback = handleAction(request, params);
        // Requests without a callbackId stop here after the action has run, since there is no one
        // to answer.
        if (TextUtils.isEmpty(request.callbackId)) {
            return;
        }

        // A reply goes out only when handleAction reports true; it returns false, for example,
        // when the ActionHandler does not exist yet.
        if (hasCallback) {
            sendCallback(request.callbackId, params);
        }
    }

    /**
     * Adds only the values that were set and non-empty, so the page receives an empty object if
     * none of the setters were called.
     */
    private void putAppInfo(JSONObject params) throws JSONException {
        if (!TextUtils.isEmpty(appId)) {
            params.put(XorStringDecoder.decode("", ""), appId);
        }
        if (!TextUtils.isEmpty(appVersion)) {
            params.put(XorStringDecoder.decode("", ""), appVersion);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put(XorStringDecoder.decode("", ""), userId);
        }
    }

    /**
     * The flags parameter shadows the field and receives request.index from dispatchRequest.
     */
    private void putDeviceInfo(JSONObject params, int flags) throws JSONException {
        JSONArray actions = new JSONArray();
        for (String action : getActionNames()) {
            actions.put(action);
        }

        // Values come from static DeviceInfo getters; the array built above lists the action names
        // from getActionNames.
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getConstantValue());
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getUserId());
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getConstantText());
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getConstantLabel());
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getOsVersion());
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getSignature());
        params.put(XorStringDecoder.decode("", ""), actions);
        params.put(XorStringDecoder.decode("", ""), DeviceInfo.getDeviceId(AppContextHolder.getContext()));
    }

    /**
     * Picks a branch by exact string match on request.action; an action that matches none of the
     * branches does nothing.
     */
    private boolean handleAction(JsRequest request, JSONObject params) {
        String action = request.action;
        if (action.equals(XorStringDecoder.decode("", ""))) {
            // Only a BaseVideoActivity can be closed; for any other Context the request has no
            // effect.
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null && context instanceof BaseVideoActivity) {
                    ((BaseVideoActivity) context).close();
                }
            }
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            // This branch alone creates the ActionHandler, so it must arrive before the show,
            // invoke and call actions, which otherwise return false without effect.
            ensureHandler();
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    actionHandler.open(context, request.params, appVersion, flags, enabled);
                }
            }
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            if (actionHandler == null) {
                return false;
            }
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    actionHandler.show(context, request.params);
                }
            }
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            if (actionHandler == null) {
                return false;
            }
            actionHandler.invoke(request.params);
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            if (actionHandler == null) {
                return false;
            }
            actionHandler.call(request.params);
        }

        return false;
    }

    /**
     * Wraps params in an envelope with a type marker and the callback id; a JSONException while
     * building it is swallowed, and the page then gets nothing.
     */
    private void sendCallback(String callbackId, JSONObject params) {
        try {
            JSONObject json = new JSONObject();
            json.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            json.put(XorStringDecoder.decode("", ""), callbackId);
            // Null params leave the payload key out instead of writing a JSON null.
            if (params != null) {
                json.put(XorStringDecoder.decode("", ""), params);
            }
            dispatchToWeb(json);
        } catch (Exception ex) {

        }
    }

    /**
     * Builds one script from a prefix, the JSON text and a suffix; nothing happens if no WebView
     * was set or it has been collected.
     */
    private void dispatchToWeb(JSONObject json) {
        if (json == null) {
            return;
        }

        WebView webView = getWebView();
        if (webView != null) {
            String script = XorStringDecoder.decode("", "") + json.toString() + XorStringDecoder.decode("", "");
            WebViewJsLoader.loadScript(webView, script);
            if (SdkLogger.isDebugLevel()) {
                SdkLogger.logWarning(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + script);
            }
        }
    }

    /**
     * Same envelope shape as sendCallback, but keyed by event name; empty names are dropped before
     * anything is built.
     */
    private void sendEvent(String eventName, JSONObject params) {
        try {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            json.put(XorStringDecoder.decode("", ""), eventName);
            if (params != null) {
                json.put(XorStringDecoder.decode("", ""), params);
            }
            dispatchToWeb(json);
        } catch (Exception ex) {

        }
    }

    private WebView getWebView() {
        if (webView != null) {
            return webView.get();
        }
        return null;
    }

    /**
     * new String uses the platform default charset on the decoded bytes. Invalid Base64 throws
     * IllegalArgumentException, which is caught below. A missing target key throws from getString
     * and abandons the rest of the array, while entries already posted still run: in three entries
     * where the second lacks a target, only the first is dispatched.
     */
    private void parseRequests(String base64data) {
        try {
            String jsonArray = new String(Base64.decode(base64data, Base64.NO_WRAP));
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), jsonArray);
            JSONArray requests = new JSONArray(jsonArray);
            int count = requests.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = requests.getJSONObject(i);

                JsRequest request = new JsRequest();
                request.target = obj.getString(XorStringDecoder.decode("", ""));

                // The null fallback keeps callbackId null instead of an empty string when the key
                // is absent.
                request.callbackId = obj.optString(XorStringDecoder.decode("", ""), null);
                request.action = obj.optString(XorStringDecoder.decode("", ""));
                request.params = obj.optJSONObject(XorStringDecoder.decode("", ""));
                request.index = obj.optInt(XorStringDecoder.decode("", ""));

                // Entries with an empty target or action are skipped silently; optString gives an
                // empty action when the key is missing.
                if (!TextUtils.isEmpty(request.target) && !TextUtils.isEmpty(request.action)) {
                    // Message code 11 is the only code handleMessage acts on.
                    Message message = messageHandler.obtainMessage(11);
                    message.obj = request;
                    messageHandler.sendMessage(message);
                }
            }
        } catch (Exception ex) {
            // The raw payload is logged only at debug level; otherwise a message without it is
            // logged.
            if (SdkLogger.isDebugLevel()) {
                SdkLogger.logMessage(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + base64data);
            } else {
                SdkLogger.logMessage(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            }
        }
    }

    private List<String> getActionNames() {
        return Arrays.asList(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "")
        );
    }

    /**
     * Accepts only URLs that start with the bridge prefix. One exact URL makes the page load an
     * init script; URLs with the action prefix carry a name, an ampersand and data.
     */
    private void handleUrl(String url) {

        if (url == null) {
            return;
        }

        if (!url.startsWith(XorStringDecoder.decode("", ""))) {
            return;
        }

        final String initCallback = XorStringDecoder.decode("", "");
        final String actionPrefix = XorStringDecoder.decode("", "");
        try {
            if (url.equals(initCallback)) {
                WebView webView = getWebView();
                if (webView != null) {
                    WebViewJsLoader.loadScript(webView, XorStringDecoder.decode("", ""));
                }
            } else if (url.startsWith(actionPrefix)) {
                // Example: with a 12-character prefix and a URL of prefix + "name&data", start is
                // 12 and nextAnd is 16, giving the action name "name" and the data "data".
                int start = actionPrefix.length();
                int nextAnd = url.indexOf('&', start); // &
                // indexOf returns -1 when no ampersand follows the prefix, so URLs without a data
                // part end here.
                if (nextAnd <= 0) {
                    return;
                }

                String actionName = url.substring(start, nextAnd);
                String data = url.substring(nextAnd + 1);
                // Only one action name leads to parsing, and empty data is ignored.
                if (actionName.equals(XorStringDecoder.decode("", "")) && data.length() > 0) {
                    parseRequests(data);
                }
            }
        } catch (Exception ex) {

        }
    }

    private void ensureHandler() {
        if (actionHandler == null) {
            actionHandler = ActionHandlerFactory.create(this);
        }
    }

    /**
     * Setters return this so that calls can be chained after construction.
     */
    public WebBridge setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * Held weakly; until it is set, or after it is collected, replies and events are silently
     * dropped.
     */
    public WebBridge setWebView(WebView webView) {
        this.webView = new WeakReference<>(webView);
        return this;
    }

    public WebBridge setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Lifecycle calls reach the ActionHandler only once the open action has created it.
     */
    public void onPause() {
        if (actionHandler != null) {
            actionHandler.onPause();
        }
    }

    /**
     * Exceptions from dispatchRequest are swallowed so that one bad request does not stop later
     * messages from being handled.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 11: {
                if (msg.obj instanceof JsRequest) {
                    try {
                        JsRequest request = (JsRequest) msg.obj;
                        dispatchRequest(request);
                    } catch (Exception ex) {
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        sendEvent(eventName, params);
    }

    /**
     * Requires the expected scheme and a host in allowedHosts. A URI without a host yields null,
     * and ConcurrentHashMap.containsKey throws NullPointerException for a null key, which the
     * catch turns into false.
     */
    public boolean isBridgeUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            if (!XorStringDecoder.decode("", "").equals(uri.getScheme())) {
                return false;
            }
            String host = uri.getHost();
            if (allowedHosts.containsKey(host)) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public WebBridge setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public void onResume() {
        if (actionHandler != null) {
            actionHandler.onResume();
        }
    }

    /**
     * A null uri throws inside the try and is ignored. One host reports a raw event from query
     * parameters; two others are turned back into a string and routed through handleUrl; any other
     * host is ignored.
     */
    public void handleUri(Uri uri) {

        try {
            String host = uri.getHost();
            if (XorStringDecoder.decode("", "").equals(host)) {

                String eventName = uri.getQueryParameter(XorStringDecoder.decode("", ""));
                uri.getQueryParameter(XorStringDecoder.decode("", ""));
                String eventKey = uri.getQueryParameter(XorStringDecoder.decode("", ""));

                long eventInt1 = 0;
                long eventInt2 = 0;
                try {
                    // A missing or non-numeric value makes parseLong throw, which leaves 0; for
                    // example "42" gives 42 and "4x" gives 0.
                    eventInt1 = Long.parseLong(uri.getQueryParameter(XorStringDecoder.decode("", "")));
                } catch (Exception _ex) {
                    eventInt1 = 0;
                }
                try {
                    eventInt2 = Long.parseLong(uri.getQueryParameter(XorStringDecoder.decode("", "")));
                } catch (Exception _ex) {
                    eventInt2 = 0;
                }
                // Malformed JSON in this parameter gives null extra data rather than dropping the
                // event.
                String jsonString = uri.getQueryParameter(XorStringDecoder.decode("", ""));
                JSONObject extraData = null;
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        extraData = new JSONObject(jsonString);
                    } catch (Exception _ex) {
                        extraData = null;
                    }
                }
                EventReporter.reportRaw(eventName, AppUtils.getTypeKey(flags), eventKey, eventInt1, eventInt2, extraData);
            } else if (XorStringDecoder.decode("", "").equals(host) || XorStringDecoder.decode("", "").equals(host)) {
                handleUrl(uri.toString());
            } else {
                XorStringDecoder.decode("", "");
                XorStringDecoder.decode("", "");
            }
        } catch (Exception ex) {
            XorStringDecoder.decode("", "");
            new StringBuilder().append(XorStringDecoder.decode("", "")).append(ex);
        }
    }

    /**
     * Sent to the page only as part of the app-info reply, and only when non-empty.
     */
    public WebBridge setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void onDestroy() {
        if (actionHandler != null) {
            actionHandler.onDestroy();
        }
    }
}
