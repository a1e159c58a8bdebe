/*
 * Carries one callback event and its reward result off the caller's thread and hands them to the
 * activity's callback target when run. RewardVideoActivity.executeCallbackAsync builds one of
 * these per event and starts it on a new thread.
 */
package com.android.opensdk.activity;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.bd.sdk.opensdk.util.SdkLogger;

class ExecuteCallbackTask implements Runnable {
    final RewardVideoActivity activity;
    final String event;
    final boolean verified;
    final int rewardAmount;
    final String rewardMessage;

    ExecuteCallbackTask(RewardVideoActivity activity, String event, boolean verified, int rewardAmount, String rewardMessage) {
        this.activity = activity;
        this.event = event;
        this.verified = verified;
        this.rewardAmount = rewardAmount;
        this.rewardMessage = rewardMessage;
    }

    @Override
    public void run() {
        try {
            // Target 0 receives the event; any Throwable, including one from a null target, is
            // logged instead of thrown, so the worker thread ends quietly.
            activity.getCallbackTarget(0).executeRewardVideoCallback(event, verified, rewardAmount, rewardMessage);
        } catch (Throwable th) {
            SdkLogger.logFailure(StringDecoder.decode("", ""),StringDecoder.decode("", ""), th);
        }
    }
}
