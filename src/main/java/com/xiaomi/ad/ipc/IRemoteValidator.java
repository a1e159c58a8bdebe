/*
 * Binder interface for a single call, verify, which carries four strings and returns a boolean.
 * Stub is the service side: asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in Proxy2. onTransact unpacks transaction 1 into verify. Proxy2
 * is the client side; it writes the interface token and then the strings in the order the stub
 * reads them.
 */
package com.xiaomi.ad.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

// Binder interface with a single call that takes four strings and returns a boolean.
public interface IRemoteValidator extends IInterface {
    abstract class Stub extends Binder implements IRemoteValidator {

        public static IRemoteValidator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface yields an object only when the binder is in this process; a
                // binder from another process is wrapped in a proxy.
                IInterface iInterface = obj.queryLocalInterface(XorStringDecoder.decode("", ""));
                return (iInterface != null && iInterface instanceof IRemoteValidator) ? (IRemoteValidator) iInterface : new Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the framework's descriptor query, and the reply is
                    // the same decoded descriptor used in the token checks.
                    reply.writeString(XorStringDecoder.decode("", ""));
                    return true;

                case 1:
                    // Throws SecurityException when the token written by the caller differs from
                    // this descriptor.
                    data.enforceInterface(XorStringDecoder.decode("", ""));
                    // The four readString calls run left to right, matching the write order in
                    // Proxy2.verify; changing either order shifts the arguments.
                    boolean _result = verify(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean crosses the binder as an int, 1 for true and 0 for false. The
                    // proxy treats any non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy2 implements IRemoteValidator {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final boolean verify(String packageName, String sdkName, String opts, String token) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(XorStringDecoder.decode("", ""));
                    _data.writeString(packageName);
                    _data.writeString(sdkName);
                    _data.writeString(opts);
                    _data.writeString(token);
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; on
                    // success, the stub writes no exception before the result.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Both parcels come from the pool and are recycled in finally, so they are
                    // returned even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    boolean verify(String packageName, String sdkName, String opts, String token) throws RemoteException;
}
