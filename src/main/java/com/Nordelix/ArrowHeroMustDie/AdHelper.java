package com.Nordelix.ArrowHeroMustDie;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gs.mi.GsResult;

/**
 * The account flow's shared instance; the request's answers are handled on the main thread by its AccountResultHandler.
 */
public final class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the account request's answer on the main thread: shows it in the given container and hands a result
     * to the callback.
     */
    final class AccountResultHandler extends Handler {
        private final String appId;
        private final Activity activity;
        private final ViewGroup container;
        private final GsResultCallback callback;

        AccountResultHandler(Looper looper, String appId, Activity activity, ViewGroup container,
                             GsResultCallback callback) {
            super(looper);
            this.appId = appId;
            this.activity = activity;
            this.container = container;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            GsResult result;
            if (msg.what == RequestRunner.SUCCESS) {
                String body = (String) msg.obj;
                if (container != null && !activity.isFinishing()) {
                    TextView view = new TextView(activity);
                    view.setText(body);
                    container.addView(view);
                }
                result = new GsResult(GsResult.CODE_OK, appId, body);
            } else {
                result = new GsResult(GsResult.CODE_ERROR, appId, String.valueOf(msg.obj));
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
