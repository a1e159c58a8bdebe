package com.android.opensdk.activity;

import android.os.RemoteException;

/**
 * Stand-in for the listener-host service of the app's main process (multi-process mode), whose binder is not in the tree:
 * every call fails the way an unreachable remote does, with a RemoteException (the callers catch and log it).
 */
class RemoteCallbackHost implements CallbackHost {
    final int type;

    RemoteCallbackHost(int type) {
        this.type = type;
    }

    @Override
    public void executeRewardVideoCallback(String event, boolean verified, int rewardAmount, String rewardName) throws RemoteException {
        throw new RemoteException("listener host " + type + " unreachable");
    }

    @Override
    public void executeFullVideoCallback(String event) throws RemoteException {
        throw new RemoteException("listener host " + type + " unreachable");
    }

    @Override
    public void executeAppDownloadCallback(String event, long current, long total, String name, String extra) throws RemoteException {
        throw new RemoteException("listener host " + type + " unreachable");
    }
}
