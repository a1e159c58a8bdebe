/*
 * Runs on a worker thread that FullScreenVideoActivity.runCallbackAsync starts. It asks the
 * activity for callback target 1 and executes the callback named by callbackId. Any Throwable,
 * including a null target, is caught and logged through SdkLogger, so the thread ends quietly.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.SdkLogger;

// Task that forwards a full-screen video callback in the background
class CallbackTask implements Runnable {
    final FullScreenVideoActivity owner;
    final String callbackId;

    CallbackTask(FullScreenVideoActivity owner, String callbackId) {
        this.owner = owner;
        this.callbackId = callbackId;
    }

    public void run() {
        try {
            // The callback executes on this worker thread, not the UI thread.
            owner.getCallbackTarget(1).executeFullVideoCallback(callbackId);
        } catch (Throwable e) {
            SdkLogger.logFailure(XorStringDecoder.decode("MDEgEx4VZz1HVQELMA8WHFsfVkQNEw8SCw==", "deffry4^50"), XorStringDecoder.decode("AR0DBQcNURhAXAgzDwIXFnc/WVwGBAUNUhxMO1ZFEABGEhoLWykVdRwGAxYGEFswFQpE", "deffry4^50"), e);
        }
    }
}
