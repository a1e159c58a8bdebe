/*
 * Turns each IDownloadService call into one Binder transaction on the wrapped remote binder. Each
 * two-way method follows the same steps. It obtains a data Parcel and a reply Parcel, writes the
 * interface token and the arguments, and transacts under a fixed code. It then calls readException
 * so that a failure thrown on the service side is rethrown here, reads the result, and recycles
 * both parcels in a finally block. Nullable parcelables travel behind an int marker, and lists of
 * DownloadInfo come back as typed array lists. The only state is the remote binder, so the calls
 * need no particular order.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;

import java.util.List;

/**
 * The caller's side of IDownloadService across processes: each call writes the interface token and its arguments
 * in the order DownloadServiceStub reads them, under the stub's code. Codes 22 and 23 are one-way (no reply).
 */
public class DownloadServiceProxy implements IDownloadService {
    /**
     * The token written first in every transaction is decoded once, when the class loads. It must
     * match the descriptor the receiving stub expects, because the token is the first value the
     * stub reads.
     */
    private static final String DESCRIPTOR = XorStringDecoder.decode(
            "BwoLSBMXUCxaWQBLCRYXF0c6Xh4XFkgCHldQMht5IAoRCB4WVTp0WQAJNQMAD109UA==", "deffry4^50");

    /**
     * The binder of the service process; every method sends through it, and asBinder hands it back
     * unchanged.
     */
    private final IBinder remote;

    public DownloadServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(IRemoteCallback callback) throws RemoteException {
        // The data parcel carries the request and the reply parcel carries the answer. Both come
        // from the Parcel pool and go back to it in the finally block, even when transact throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null callback does not fail here; it is sent as a null binder, so the service
            // receives null in its place.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 make this a blocking call: the thread waits until the service has written
            // the reply.
            remote.transact(1, data, reply, 0);
            // This must come before any read from reply. It consumes the exception header and
            // rethrows a service-side exception here; without it, later reads would start at the
            // wrong offset.
            reply.readException();
        } finally {
            // Recycling in finally returns both parcels on every path, including a RemoteException
            // thrown by transact.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void pauseTask(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void resumeTask(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isTaskRunning(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(4, data, reply, 0);
            reply.readException();
            // Booleans come back as an int. Any nonzero value means true, so 1 and -1 both give
            // true and only 0 gives false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelTask(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void deleteTask(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelAll() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public long getDownloadedBytes(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(8, data, reply, 0);
            reply.readException();
            // The count is read as a 64-bit long, so a size past 2 GiB keeps its full value.
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getTaskStatus(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(9, data, reply, 0);
            reply.readException();
            // The status is the raw int the service wrote; no mapping happens on this side.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isTaskCompleted(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(10, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public DownloadInfo getTaskInfo(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(11, data, reply, 0);
            reply.readException();
            // An int marker comes before the info. 0 means the service had none, and null is
            // returned. Any other value means a DownloadInfo follows, and CREATOR rebuilds it from
            // the rest of the reply.
            return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getTaskState(String name, String savePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The name goes first and the save path second. The stub reads two strings in this
            // same order, so swapping them would swap their meaning.
            data.writeString(name);
            data.writeString(savePath);
            remote.transact(12, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public DownloadInfo getDownloadInfoByName(String name, String savePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(name);
            data.writeString(savePath);
            remote.transact(13, data, reply, 0);
            reply.readException();
            // The same marker rule as getTaskInfo applies: 0 gives null.
            return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List<DownloadInfo> getDownloadList(String mimeType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(mimeType);
            remote.transact(14, data, reply, 0);
            reply.readException();
            // createTypedArrayList reads a length and then that many DownloadInfo entries. A
            // length of -1 gives null, so a caller can get null as well as an empty list.
            return reply.createTypedArrayList(DownloadInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List<DownloadInfo> queryByName(String mimeType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(mimeType);
            remote.transact(15, data, reply, 0);
            reply.readException();
            // The encoding is the same as getDownloadList and only the transaction code differs,
            // so only the service side separates the two queries.
            return reply.createTypedArrayList(DownloadInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setPendingTags(List<String> tags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // writeStringList writes the size and then each string; a null list is written as -1.
            data.writeStringList(tags);
            remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setPriority(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the id is sent under this code; no other value goes with it.
            data.writeInt(id);
            remote.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSpeedLimit(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // As with setPriority, the id is the only argument sent.
            data.writeInt(id);
            remote.transact(18, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setRetryTimes(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // As with setPriority, the id is the only argument sent.
            data.writeInt(id);
            remote.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerListener(int id, IRemoteCallback listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            // The id goes before the listener's binder, in the order the stub reads them. A null
            // listener is sent as a null binder.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean addTask(DownloadInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (info != null) {
                // Marker 1 tells the stub that a DownloadInfo follows. A null info sends only
                // marker 0, so the reader must check the marker before calling CREATOR.
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(21, data, reply, 0);
            reply.readException();
            // The result is true only when the service wrote a nonzero int.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void showNotification(int id, Notification notification) throws RemoteException {
        // No reply parcel is obtained, because a one-way call has nothing to read back.
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            if (notification != null) {
                data.writeInt(1);
                // The notification is flattened with flags 0 behind the same 1/0 marker that
                // addTask uses.
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // FLAG_ONEWAY with a null reply returns once the transaction is handed to the binder
            // driver. An exception thrown in the service is not delivered back; only a failure to
            // send shows up as RemoteException.
            remote.transact(22, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void setNotificationEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The boolean travels as 1 or 0 because it is written with writeInt.
            data.writeInt(enabled ? 1 : 0);
            remote.transact(23, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public boolean isBusy() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Only the token is sent; the reply holds the exception header and one int.
            remote.transact(24, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List<DownloadInfo> getDownloadsByUrl(String url) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(url);
            remote.transact(25, data, reply, 0);
            reply.readException();
            // The result is null or a list, as in getDownloadList.
            return reply.createTypedArrayList(DownloadInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeRecord(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(26, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterListener(int id, IRemoteCallback listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            // The layout is the same as registerListener under another code: the id first, then
            // the binder or null.
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(27, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isTaskPaused(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(28, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void reloadTask(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(29, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isServiceAlive() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(30, data, reply, 0);
            reply.readException();
            // When the service process has died, transact throws a RemoteException to the caller
            // rather than returning false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void clearTaskCache(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(id);
            remote.transact(31, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
