/*
 * Exposes over Binder one DownloadInfo and seven other Binder-backed objects, each fetched by its
 * own call that takes no arguments. Stub runs on the serving side: onTransact checks the interface
 * token, calls the matching getter and writes the result into the reply. Proxy2 runs on the
 * calling side: each getter writes the same token, sends a fixed transaction code and reads the
 * reply back. The codes 1 to 8 and the reply layouts are a contract between onTransact and Proxy2,
 * so a change on either side must be mirrored on the other.
 */
package com.ss.android.socialbase.downloader.info;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.ss.android.socialbase.downloader.ipc.ChunkOffsetProvider;
import com.ss.android.socialbase.downloader.ipc.IDownloadTaskControl;
import com.ss.android.socialbase.downloader.ipc.IRemoteCallback;
import com.ss.android.socialbase.downloader.ipc.IRemoteChecker;
import com.ss.android.socialbase.downloader.ipc.IRemoteCounter;

/**
 * Each getter declares RemoteException because calls made through Proxy2 cross the Binder and can
 * fail there. The order of declarations here does not follow the transaction codes, which are
 * fixed only inside onTransact and Proxy2.
 */
public interface DownloadService extends IInterface {
    DownloadInfo getTaskInfo() throws RemoteException;

    IRemoteCounter getChunkInfo() throws RemoteException;

    ChunkOffsetProvider getRangeProvider() throws RemoteException;

    IRemoteCallback getErrorSink() throws RemoteException;

    IRemoteChecker getRecordStore() throws RemoteException;

    IDownloadTaskControl getStreamHolder() throws RemoteException;

    IDownloadTaskControl getStreamFactory() throws RemoteException;

    IDownloadTaskControl getStreamReader() throws RemoteException;

    /**
     * Subclasses supply the eight getters. The constructor registers this object under the
     * descriptor string so that queryLocalInterface can find it in the same process.
     */
    abstract class Stub extends Binder implements DownloadService {
        public Stub() {
            attachInterface(this, StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
        }

        /**
         * Returns null for a null binder. When the binder lives in this process,
         * queryLocalInterface yields the Stub itself, and calls reach it directly without any
         * parceling. Otherwise a Proxy2 wraps the binder, and every call becomes a transaction.
         */
        public static DownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
            // The instanceof test stops a local object that is registered under the descriptor but
            // is of another type from being cast; such an object is wrapped in a proxy like a
            // remote one.
            if (iInterface == null || !(iInterface instanceof DownloadService)) {
                return new Proxy2(obj);
            }
            return (DownloadService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
                reply.writeString(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                return true;
            }
            // Shared by the binder-returning cases. It stays null when a getter returns null, so
            // the reply then carries a null binder and the caller receives null.
            IBinder iBinder = null;
            DownloadInfo taskInfo;
            switch (code) {
                case 1:
                    // enforceInterface checks the token that Proxy2 wrote first and throws on a
                    // mismatch before any getter runs.
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    taskInfo = getTaskInfo();
                    // The no-exception marker must come before the payload because Proxy2 calls
                    // readException before it reads anything else. If getTaskInfo throws,
                    // onTransact is left before this line.
                    reply.writeNoException();
                    // Reply layout for code 1 is an int marker: 1 followed by the parceled
                    // DownloadInfo, or 0 alone for null. Proxy2.getTaskInfo reads the marker to
                    // choose between DownloadInfo.CREATOR and null.
                    if (taskInfo != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        taskInfo.writeToParcel(reply, 1);
                        break;
                    } else {
                        reply.writeInt(0);
                        break;
                    }
                // Codes 2 to 8 each reply with a single strong binder: 2 chunk info, 3 stream
                // holder, 4 stream factory, 5 stream reader, 6 record store, 7 error sink, 8 range
                // provider.
                case 2:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IRemoteCounter chunkInfo = getChunkInfo();
                    reply.writeNoException();
                    if (chunkInfo != null) {
                        iBinder = chunkInfo.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 3:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IDownloadTaskControl streamHolder = getStreamHolder();
                    reply.writeNoException();
                    if (streamHolder != null) {
                        iBinder = streamHolder.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 4:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IDownloadTaskControl streamFactory = getStreamFactory();
                    reply.writeNoException();
                    if (streamFactory != null) {
                        iBinder = streamFactory.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 5:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IDownloadTaskControl streamReader = getStreamReader();
                    reply.writeNoException();
                    if (streamReader != null) {
                        iBinder = streamReader.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 6:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IRemoteChecker iRemoteChecker = getRecordStore();
                    reply.writeNoException();
                    if (iRemoteChecker != null) {
                        iBinder = iRemoteChecker.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 7:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    IRemoteCallback iRemoteCallback = getErrorSink();
                    reply.writeNoException();
                    if (iRemoteCallback != null) {
                        iBinder = iRemoteCallback.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                case 8:
                    data.enforceInterface(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    ChunkOffsetProvider chunkOffsetProvider = getRangeProvider();
                    reply.writeNoException();
                    if (chunkOffsetProvider != null) {
                        iBinder = chunkOffsetProvider.asBinder();
                    }
                    reply.writeStrongBinder(iBinder);
                    break;
                // Codes this Stub does not handle go to Binder.onTransact, and its result is
                // returned unchanged.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells Binder that the transaction was handled and the reply is
            // filled.
            return true;
        }

        /**
         * Caller-side implementation holding the remote binder. asBinder returns that binder, so
         * passing this proxy on hands over the original object rather than the wrapper.
         */
        static class Proxy2 implements DownloadService {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public DownloadInfo getTaskInfo() throws RemoteException {
                DownloadInfo taskInfo;
                // Both parcels are taken from the pool and returned in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    // Flags 0 makes the call synchronous: transact blocks until onTransact on the
                    // serving side has filled the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception recorded by the serving side; a normal reply starts
                    // with the no-exception marker written by onTransact.
                    reply.readException();
                    // Mirrors the marker written for code 1: a nonzero value means a parceled
                    // DownloadInfo follows.
                    if (reply.readInt() != 0) {
                        taskInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        taskInfo = null;
                    }
                    return taskInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteCounter getChunkInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The binder read here is turned back into an IRemoteCounter by that type's
                    // Stub.asInterface.
                    return IRemoteCounter.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadTaskControl getStreamHolder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    // Code 3 must stay paired with getStreamHolder in onTransact. Codes 3, 4 and 5
                    // all return IDownloadTaskControl, so a swapped code would return the wrong
                    // object without any error.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return IDownloadTaskControl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadTaskControl getStreamFactory() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return IDownloadTaskControl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDownloadTaskControl getStreamReader() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return IDownloadTaskControl.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteChecker getRecordStore() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return IRemoteChecker.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IRemoteCallback getErrorSink() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return IRemoteCallback.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ChunkOffsetProvider getRangeProvider() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BwoLSAEKGj9bVBYKDwJcCls9XFEIBwcVF1dQMUJeCAoHAhcLGjNaVAEJSCIdDloyWlEAJA8CHi1VLV4=", "deffry4^50"));
                    // Code 8 pairs with getRangeProvider on the serving side, and the returned
                    // binder is wrapped as a ChunkOffsetProvider.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    return ChunkOffsetProvider.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
