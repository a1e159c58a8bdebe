/*
 * Binder interface with a single call, getCount, that sends a long id to another process and
 * returns an int. Proxy writes the descriptor token and the id, makes a blocking transact, and
 * then reads the exception marker followed by the int. Stub.onTransact mirrors this: it reads the
 * id, calls the local getCount, and writes the marker before the result. asInterface returns the
 * local object in-process and a Proxy otherwise.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public interface IRemoteCounter extends IInterface {
    int getCount(long id) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCounter {

        public Stub() {
            // Registers this object under the descriptor so that same-process callers get it back
            // from asInterface.
            this.attachInterface(this, XorStringDecoder.decode("", ""));
        }

        public static IRemoteCounter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(XorStringDecoder.decode("", ""));
            if (iin != null && iin instanceof IRemoteCounter) {
                return (IRemoteCounter) iin;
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
                case 1: {
                    data.enforceInterface(XorStringDecoder.decode("", ""));
                    long _arg0;
                    // The id is the only argument, read as the single long that Proxy wrote after
                    // the token.
                    _arg0 = data.readLong();
                    int _result = this.getCount(_arg0);
                    reply.writeNoException();
                    // The result follows the no-exception marker, matching the order in which
                    // Proxy reads the reply.
                    reply.writeInt(_result);
                    return true;
                }

                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same descriptor string.
                    reply.writeString(XorStringDecoder.decode("", ""));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IRemoteCounter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int getCount(long remoteId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(XorStringDecoder.decode("", ""));
                    _data.writeLong(remoteId);
                    // A two-way call with flags 0, so this blocks until the remote getCount
                    // returns.
                    remote.transact(Stub.TRANSACTION_getCount, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, which throws first if the remote
                    // side reported an error.
                    return _reply.readInt();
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
        static final int TRANSACTION_getCount = 1;
    }
}
