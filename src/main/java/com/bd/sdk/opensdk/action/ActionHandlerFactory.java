/*
 * Gives each bridge its own DefaultActionHandler bound to that bridge's listener. open starts an
 * ACTION_VIEW intent for an address from the parameters, as long as NetworkUtils.isHttpUrl accepts
 * it. show puts a message from the parameters into a short Toast. invoke and call both forward the
 * parameters to the listener, under an event name also read from them. A paused flag, set by
 * onPause and onDestroy and cleared by onResume, blocks only show.
 */
package com.bd.sdk.opensdk.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

import org.json.JSONObject;

/**
 * Makes the action handler of a bridge: open shows a web address, show shows a message, invoke and call hand the
 * request back to the page as an event.
 */
public class ActionHandlerFactory {

    public static ActionHandler create(BridgeListener listener) {
        return new DefaultActionHandler(listener);
    }

    static class DefaultActionHandler implements ActionHandler {
        private final BridgeListener listener;
        private boolean paused;

        DefaultActionHandler(BridgeListener listener) {
            this.listener = listener;
        }

        @Override
        public void open(Context context, JSONObject params, String appVersion, int flags, boolean enabled) {
            // Nothing opens when enabled is false or when the context or params are null.
            if (context == null || params == null || !enabled) {
                return;
            }
            // optString returns an empty string, never null, when the key is absent.
            String url = params.optString(XorStringDecoder.decode("", ""));
            if (!NetworkUtils.isHttpUrl(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context; an Activity context starts it in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no app can handle the address, the exception is logged with the address instead
            // of being thrown back to the bridge.
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                SdkLogger.logFailure("ActionHandler", "cannot open " + url, t);
            }
        }

        @Override
        public void show(Context context, JSONObject params) {
            // No toast appears while the handler is paused or destroyed.
            if (context == null || params == null || paused) {
                return;
            }
            String message = params.optString(XorStringDecoder.decode("", ""));
            // An empty or missing message shows nothing.
            if (message.length() > 0) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void invoke(JSONObject params) {
            send(params);
        }

        @Override
        public void call(JSONObject params) {
            send(params);
        }

        /**
         * invoke and call both end here, so the listener cannot tell which one produced an event;
         * nothing is sent without a listener or params.
         */
        private void send(JSONObject params) {
            if (listener != null && params != null) {
                listener.onEvent(params.optString(XorStringDecoder.decode("", "")), params);
            }
        }

        @Override
        public void onPause() {
            paused = true;
        }

        @Override
        public void onResume() {
            paused = false;
        }

        @Override
        public void onDestroy() {
            // Destroy only sets the same flag as pause, so a later onResume would turn show back
            // on.
            paused = true;
        }
    }
}
