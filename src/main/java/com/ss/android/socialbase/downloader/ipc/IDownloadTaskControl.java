/*
 * Binder plumbing for a handle that has no transactions of its own. Stub tags a local Binder with
 * its descriptor, asInterface turns a received IBinder back into the interface, and Proxy only
 * holds the remote binder.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder handle of a task's stream parts, handed out by info.DownloadService; it has no calls of its own.
 */
public interface IDownloadTaskControl extends IInterface {

    abstract class Stub extends Binder implements IDownloadTaskControl {
        static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.ipc.IDownloadTaskControl";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this same
            // object inside the process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when it lives in this process
         * under the same descriptor. Any other binder is wrapped in a new Proxy.
         */
        public static IDownloadTaskControl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadTaskControl) {
                return (IDownloadTaskControl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements IDownloadTaskControl {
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
