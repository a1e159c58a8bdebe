/*
 * Delivers messages on the given Looper's thread to a MessageCallback, so a class such as
 * DownloadListenerHolder can handle them without extending Handler.
 */
package com.ss.android.downloadlib.installer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that hands each message to its callback. */
public class CallbackHandler extends Handler {
    private final MessageCallback callback;

    public CallbackHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // With a null callback, messages are dropped.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
