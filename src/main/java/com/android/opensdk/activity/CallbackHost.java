package com.android.opensdk.activity;

import android.os.RemoteException;

// The listener host of the app's main process that the video screens call in multi-process mode (SdkInitState on)
interface CallbackHost {
    void executeRewardVideoCallback(String event, boolean verified, int rewardAmount, String rewardName) throws RemoteException;

    void executeFullVideoCallback(String event) throws RemoteException;

    void executeAppDownloadCallback(String event, long current, long total, String name, String extra) throws RemoteException;
}
