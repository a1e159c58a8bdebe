/*
 * Runnable that looks up the owner's download info by task id, then calls
 * DownloadController.updateState with state 1 and null.
 */
package com.android.opensdk.download.ipc.aidl;

class StateUpdateTask implements Runnable {

    final DownloadController owner;

    StateUpdateTask(DownloadController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        owner.storage.getDownloadInfo(owner.task.getDownloadId());
        DownloadController.updateState(owner, 1, null);
    }
}
