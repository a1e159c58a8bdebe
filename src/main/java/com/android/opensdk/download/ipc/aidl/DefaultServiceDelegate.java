package com.android.opensdk.download.ipc.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.lang.ref.WeakReference;

/**
 * The delegate of ipc.aidl.DownloadService: it binds to DownloadBinder, starts the service when a task waits
 * for it, and once the service is up hands the waiting tasks on; a task's retry alarm starts it again.
 */
public class DefaultServiceDelegate extends BaseServiceDelegate {

    @Override
    public IBinder onBind(Intent intent) {
        return DownloadBinder.getInstance();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        int downloadId = intent != null ? intent.getIntExtra(XorStringDecoder.decode("", ""), 0) : 0;
        if (downloadId != 0) {
            DownloadBinder.getInstance().resumeTask(downloadId);
        }
    }

    @Override
    public void setService(WeakReference service) {
        super.setService(service);
        if (service != null && service.get() != null) {
            started = true;
            flushTasks();
        }
    }

    @Override
    public void startService() {
        super.startService();
        Context context = AppContextHolder.getContext();
        if (!started && context != null) {
            try {
                context.startService(new Intent(context, DownloadService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
