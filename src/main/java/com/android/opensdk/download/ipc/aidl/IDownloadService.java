/*
 * Declares thirty-one calls on the download host, each of which can throw RemoteException. Most
 * take a single int download id. The lookups take a name and a save path or a single string. Three
 * calls carry an IRemoteCallback binder, and the rest take nothing, a list, a DownloadInfo, a
 * notification or a flag. Because it extends IInterface, each implementation also exposes
 * asBinder, which the proxy uses to return its remote binder.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;

import java.util.List;

/**
 * The downloader host's Binder interface. DownloadServiceStub numbers the calls 1 to 31 in this order and
 * DownloadServiceProxy writes their arguments in the order the stub reads them.
 */
public interface IDownloadService extends IInterface {
    /**
     * This callback carries no id, unlike registerListener and unregisterListener, which tie a
     * listener to one download id.
     */
    void registerCallback(IRemoteCallback callback) throws RemoteException;

    void pauseTask(int id) throws RemoteException;

    void resumeTask(int id) throws RemoteException;

    boolean isTaskRunning(int id) throws RemoteException;

    void cancelTask(int id) throws RemoteException;

    void deleteTask(int id) throws RemoteException;

    void cancelAll() throws RemoteException;

    long getDownloadedBytes(int id) throws RemoteException;

    int getTaskStatus(int id) throws RemoteException;

    boolean isTaskCompleted(int id) throws RemoteException;

    /**
     * The proxy returns null when the host wrote a 0 marker, so callers must allow for a missing
     * task.
     */
    DownloadInfo getTaskInfo(int id) throws RemoteException;

    int getTaskState(String name, String savePath) throws RemoteException;

    DownloadInfo getDownloadInfoByName(String name, String savePath) throws RemoteException;

    List<DownloadInfo> getDownloadList(String mimeType) throws RemoteException;

    List<DownloadInfo> queryByName(String mimeType) throws RemoteException;

    void setPendingTags(List<String> tags) throws RemoteException;

    void setPriority(int id) throws RemoteException;

    void setSpeedLimit(int id) throws RemoteException;

    void setRetryTimes(int id) throws RemoteException;

    void registerListener(int id, IRemoteCallback listener) throws RemoteException;

    boolean addTask(DownloadInfo info) throws RemoteException;

    /**
     * This call and setNotificationEnabled are the ones the proxy sends one-way, so they return
     * without waiting for the host to act.
     */
    void showNotification(int id, Notification notification) throws RemoteException;

    void setNotificationEnabled(boolean enabled) throws RemoteException;

    boolean isBusy() throws RemoteException;

    List<DownloadInfo> getDownloadsByUrl(String url) throws RemoteException;

    void removeRecord(int id) throws RemoteException;

    void unregisterListener(int id, IRemoteCallback listener) throws RemoteException;

    boolean isTaskPaused(int id) throws RemoteException;

    void reloadTask(int id) throws RemoteException;

    boolean isServiceAlive() throws RemoteException;

    void clearTaskCache(int id) throws RemoteException;
}
