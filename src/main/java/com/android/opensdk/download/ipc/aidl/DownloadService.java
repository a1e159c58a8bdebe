/*
 * Android Service that hands its lifecycle to a ServiceDelegate supplied by AppContextHolder.
 * onCreate registers this service as the context and gives the delegate a weak reference to it.
 * onBind and onStartCommand forward to the delegate. onDestroy marks the delegate stopped and
 * drops it, so later calls see null and do nothing.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.logging.Logger;

import java.lang.ref.WeakReference;

public class DownloadService extends Service {
    private static final String TAG = "";

    protected ServiceDelegate serviceImpl;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "")
                + (this.serviceImpl != null));
        if (this.serviceImpl != null) {
            return this.serviceImpl.onBind(intent);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        this.serviceImpl = AppContextHolder.getServiceDelegate();
        // This assumes getServiceDelegate returns non-null; a null delegate throws here.
        this.serviceImpl.setService(new WeakReference<Service>(this));
    }

    @Override
    public void onDestroy() {
        if (Logger.isLoggable()) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", ""));
        }
        if (this.serviceImpl != null) {
            // Clearing the started flag first stops the delegate from calling startForeground or
            // stopForeground on a destroyed service.
            this.serviceImpl.markStopped();
            this.serviceImpl = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger.isLoggable()) {
            Logger.logIfEnabled(TAG,
                    XorStringDecoder.decode("", ""));
        }
        if (this.serviceImpl != null) {
            this.serviceImpl.onStartCommand(intent, flags, startId);
        }
        // 3 is Service.START_REDELIVER_INTENT: if the process is killed, the system restarts the
        // service and redelivers the last intent.
        return 3;
    }
}
