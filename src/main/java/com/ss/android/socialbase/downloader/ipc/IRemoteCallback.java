/*
 * Binder interface with a single call, notifyChange, that carries a download's info, an optional
 * exception and an event type across processes. Stub is the receiving side: onTransact reads the
 * arguments from the parcel in the same order that Proxy writes them, then calls the local
 * notifyChange. asInterface returns the local object when the binder is in the same process, and
 * otherwise wraps the binder in a Proxy. Both sides use the same decoded descriptor, which must
 * match for enforceInterface to accept a call.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

public interface IRemoteCallback extends IInterface {

    void notifyChange(DownloadInfo info, DownloadException e, int eventType) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface can find it
            // from within the same process.
            this.attachInterface(this, XorStringDecoder.decode("", ""));
        }

        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls reach the object
            // directly without any parceling.
            IInterface iin =  obj.queryLocalInterface(XorStringDecoder.decode("", ""));
            if (iin != null && iin instanceof IRemoteCallback) {
                return (IRemoteCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same descriptor string.
                    reply.writeString(XorStringDecoder.decode("", ""));
                    return true;
                }
                case 1:
                    data.enforceInterface(XorStringDecoder.decode("", ""));
                    DownloadInfo _arg0;
                    // Each object is preceded by an int flag, where 0 means null and any other
                    // value means the object follows; Proxy writes 1 or 0.
                    if (0 != data.readInt()) {
                        _arg0 = DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    DownloadException _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = DownloadException.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _arg2;
                    // The event type is read last because Proxy writes it last, and reordering
                    // either side breaks the other.
                    _arg2 = data.readInt();
                    this.notifyChange(_arg0, _arg1, _arg2);
                    // Writes the no-exception marker that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        static class Proxy implements IRemoteCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notifyChange(DownloadInfo info, DownloadException e, int eventType) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block even if
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(XorStringDecoder.decode("", ""));
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (e != null) {
                        _data.writeInt(1);
                        e.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(eventType);
                    // Flags of 0 make this a two-way call, so the caller blocks until the stub
                    // writes its reply.
                    remote.transact(Stub.TRANSACTION_notifyChange, _data, _reply, 0);
                    // Rethrows locally any exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
        /**
         * Must equal the code handled by case 1 in onTransact.
         */
        static final int TRANSACTION_notifyChange = 1;
    }
}
