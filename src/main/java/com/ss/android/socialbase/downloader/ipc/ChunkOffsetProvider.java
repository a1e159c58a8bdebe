/*
 * Defines one Binder call that takes a task id and a chunk index and returns a long offset.
 * Stub.onTransact serves transaction code 1: it checks the interface token, reads both ints and
 * writes the long after the no-exception marker. Proxy2 builds the same request on the calling
 * side and reads the long back. asInterface returns the local Stub when the binder lives in this
 * process and wraps the binder in Proxy2 otherwise.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

public interface ChunkOffsetProvider extends IInterface {
    long getChunkOffset(int taskId, int chunkIndex) throws RemoteException;

    abstract class Stub extends Binder implements ChunkOffsetProvider {
        public Stub() {
            attachInterface(this, StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjpQQAELAkg7K1EqR0kgAAoHCy1dM1BxDQEKJRMVVytZURAKFA==", "deffry4^50"));
        }

        public static ChunkOffsetProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjpQQAELAkg7K1EqR0kgAAoHCy1dM1BxDQEKJRMVVytZURAKFA==", "deffry4^50"));
            if (iInterface == null || !(iInterface instanceof ChunkOffsetProvider)) {
                return new Proxy2(obj);
            }
            return (ChunkOffsetProvider) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than 1 is either the descriptor query, which is answered with the
            // descriptor string, or passed on to Binder.onTransact.
            if (code != 1) {
                // 1598968902 is the interface descriptor query
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjpQQAELAkg7K1EqR0kgAAoHCy1dM1BxDQEKJRMVVytZURAKFA==", "deffry4^50"));
                return true;
            }
            data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjpQQAELAkg7K1EqR0kgAAoHCy1dM1BxDQEKJRMVVytZURAKFA==", "deffry4^50"));
            // Java evaluates arguments from left to right, so the first int read becomes taskId
            // and the second becomes chunkIndex, the order in which Proxy2 writes them. For
            // example, a proxy call with (7, 2) arrives here as getChunkOffset(7, 2).
            long chunkOffset = getChunkOffset(data.readInt(), data.readInt());
            reply.writeNoException();
            // No presence marker is written before the value, so every successful reply holds
            // exactly one long, which Proxy2 reads with readLong.
            reply.writeLong(chunkOffset);
            return true;
        }

        static class Proxy2 implements ChunkOffsetProvider {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public long getChunkOffset(int taskId, int chunkIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjpQQAELAkg7K1EqR0kgAAoHCy1dM1BxDQEKJRMVVytZURAKFA==", "deffry4^50"));
                    data.writeInt(taskId);
                    data.writeInt(chunkIndex);
                    // Synchronous call on code 1. The two ints written above must keep this order
                    // to match the reads in onTransact.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
