/*
 * Receives Binder transactions for the download service and turns each one into a call on the
 * abstract IDownloadService methods that a subclass provides. onTransact switches on the
 * transaction code, checks the interface token, reads the arguments from the data parcel in a
 * fixed order, calls the method, then writes an empty exception header and any result into the
 * reply. asInterface does the lookup for clients: it returns the local object when the binder
 * lives in this process, or wraps a remote binder in DownloadServiceProxy. The proxy must write
 * each code's arguments in the same order and with the same types as this class reads them.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;

import java.util.List;

/**
 * AIDL service-side stub implementing all IDownloadService methods.
 */
public abstract class DownloadServiceStub extends Binder implements IDownloadService {

    /**
     * Interface token used by attachInterface, queryLocalInterface, each enforceInterface check
     * and the INTERFACE_TRANSACTION reply. It is decoded once when the class loads, so the proxy
     * must write the same decoded text or checked calls fail.
     */
    private static final String DESCRIPTOR = XorStringDecoder.decode(
            "BwoLSBMXUCxaWQBLCRYXF0c6Xh4XFkgCHldQMht5IAoRCB4WVTp0WQAJNQMAD109UA==", "deffry4^50");

    public DownloadServiceStub() {
        // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find
        // it, so callers in the same process skip parceling.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IDownloadService asInterface(IBinder binder) {
        // A null binder gives null rather than a proxy, so callers must check the result.
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local match is returned directly and its methods run on the caller's thread;
            // otherwise each call is marshaled through DownloadServiceProxy.
            return (localInterface != null && localInterface instanceof IDownloadService) ?
                    (IDownloadService) localInterface : new DownloadServiceProxy(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        // The stub is itself the Binder, so it is the object handed across processes.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes 1 to 31 map to service methods, and each branch returns true to mark the
        // transaction handled. Reading a value out of order or with the wrong type shifts every
        // later value, so each branch mirrors the proxy's write order.
        switch (code) {
            case 1:
                // Checks the token the caller wrote first; a mismatch throws SecurityException
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // The strong binder is wrapped as an IRemoteCallback so the service can call the
                // client back.
                this.registerCallback(IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                // The empty exception header must come before any result, because the caller reads
                // the header first.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                this.pauseTask(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                this.resumeTask(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                boolean taskRunning = this.isTaskRunning(data.readInt());
                reply.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false.
                reply.writeInt(taskRunning ? 1 : 0);
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                this.cancelTask(data.readInt());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                this.deleteTask(data.readInt());
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                this.cancelAll();
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                long downloadedBytes = this.getDownloadedBytes(data.readInt());
                reply.writeNoException();
                reply.writeLong(downloadedBytes);
                return true;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                int taskStatus = this.getTaskStatus(data.readInt());
                reply.writeNoException();
                reply.writeInt(taskStatus);
                return true;
            case 10:
                data.enforceInterface(DESCRIPTOR);
                boolean taskCompleted = this.isTaskCompleted(data.readInt());
                reply.writeNoException();
                reply.writeInt(taskCompleted ? 1 : 0);
                return true;
            case 11:
                data.enforceInterface(DESCRIPTOR);
                DownloadInfo taskInfo = this.getTaskInfo(data.readInt());
                reply.writeNoException();
                // Nullable parcelables use a marker int: 1 followed by the object's fields, or a
                // lone 0 for null. For a missing task the reply is the header plus a single 0.
                if (taskInfo != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value.
                    taskInfo.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 12:
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first string read becomes the
                // first parameter.
                int taskState = this.getTaskState(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(taskState);
                return true;
            case 13:
                data.enforceInterface(DESCRIPTOR);
                DownloadInfo infoByName =
                        this.getDownloadInfoByName(data.readString(), data.readString());
                reply.writeNoException();
                if (infoByName != null) {
                    reply.writeInt(1);
                    infoByName.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                List downloadList = this.getDownloadList(data.readString());
                reply.writeNoException();
                // writeTypedList writes the size and then each element, or -1 for a null list.
                reply.writeTypedList(downloadList);
                return true;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                List byName = this.queryByName(data.readString());
                reply.writeNoException();
                reply.writeTypedList(byName);
                return true;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                // createStringArrayList rebuilds a list from a count followed by the strings; a
                // count of -1 yields null.
                this.setPendingTags(data.createStringArrayList());
                reply.writeNoException();
                return true;
            case 17:
                data.enforceInterface(DESCRIPTOR);
                this.setPriority(data.readInt());
                reply.writeNoException();
                return true;
            case 18:
                data.enforceInterface(DESCRIPTOR);
                this.setSpeedLimit(data.readInt());
                reply.writeNoException();
                return true;
            case 19:
                data.enforceInterface(DESCRIPTOR);
                this.setRetryTimes(data.readInt());
                reply.writeNoException();
                return true;
            case 20:
                data.enforceInterface(DESCRIPTOR);
                // The task id is read before the callback binder, matching the parameter order.
                this.registerListener(data.readInt(),
                        IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 21:
                data.enforceInterface(DESCRIPTOR);
                boolean added;
                // Same marker scheme as the replies: nonzero means a DownloadInfo follows and is
                // rebuilt through its CREATOR, while zero passes null to addTask.
                if (data.readInt() != 0) {
                    DownloadInfo info =
                            DownloadInfo.CREATOR.createFromParcel(data);
                    added = this.addTask(info);
                    reply.writeNoException();
                    reply.writeInt(added ? 1 : 0);
                } else {
                    added = this.addTask(null);
                    reply.writeNoException();
                    reply.writeInt(added ? 1 : 0);
                }
                return true;
            case 22:
                data.enforceInterface(DESCRIPTOR);
                // The id is read before the marker, so the proxy must write it first.
                int notifyId = data.readInt();
                Notification notification;
                if (data.readInt() != 0) {
                    notification = Notification.CREATOR.createFromParcel(data);
                    this.showNotification(notifyId, notification);
                } else {
                    this.showNotification(notifyId, null);
                }
                return true;
            case 23:
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as enabled, so 2 is read as true just like 1.
                this.setNotificationEnabled(data.readInt() != 0);
                return true;
            case 24:
                data.enforceInterface(DESCRIPTOR);
                boolean busy = this.isBusy();
                reply.writeNoException();
                reply.writeInt(busy ? 1 : 0);
                return true;
            case 25:
                data.enforceInterface(DESCRIPTOR);
                List downloadsByUrl = this.getDownloadsByUrl(data.readString());
                reply.writeNoException();
                reply.writeTypedList(downloadsByUrl);
                return true;
            case 26:
                data.enforceInterface(DESCRIPTOR);
                this.removeRecord(data.readInt());
                reply.writeNoException();
                return true;
            case 27:
                data.enforceInterface(DESCRIPTOR);
                this.unregisterListener(data.readInt(),
                        IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 28:
                data.enforceInterface(DESCRIPTOR);
                boolean taskPaused = this.isTaskPaused(data.readInt());
                reply.writeNoException();
                reply.writeInt(taskPaused ? 1 : 0);
                return true;
            case 29:
                data.enforceInterface(DESCRIPTOR);
                this.reloadTask(data.readInt());
                reply.writeNoException();
                return true;
            case 30:
                data.enforceInterface(DESCRIPTOR);
                boolean serviceAlive = this.isServiceAlive();
                reply.writeNoException();
                reply.writeInt(serviceAlive ? 1 : 0);
                return true;
            case 31:
                data.enforceInterface(DESCRIPTOR);
                this.clearTaskCache(data.readInt());
                reply.writeNoException();
                return true;
            case 1598968902:  // INTERFACE_TRANSACTION
                // Answers without enforceInterface, since the caller is asking which token to use.
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Other codes go to Binder.onTransact, which returns false for codes it does not
                // handle.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
