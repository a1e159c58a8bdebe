/*
 * The same Binder plumbing as the task-control handle, under its own descriptor. Stub marks a
 * local Binder, asInterface maps a received IBinder back to IRemoteChecker, and Proxy only keeps
 * the remote binder, because the interface declares no calls.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder handle of a task's record store, handed out by info.DownloadService; it has no calls of its own.
 */
public interface IRemoteChecker extends IInterface {

    abstract class Stub extends Binder implements IRemoteChecker {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.ipc.IRemoteChecker";

        /**
         * attachInterface makes a later queryLocalInterface with this descriptor find this object
         * without a proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a local binder of this type is returned as it is. Anything
         * else, such as a binder from another process, gets a Proxy.
         */
        public static IRemoteChecker asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteChecker) {
                return (IRemoteChecker) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IRemoteChecker {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
