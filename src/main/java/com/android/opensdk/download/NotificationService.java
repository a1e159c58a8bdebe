/*
 * Background service that the download code drives through start intents, each carrying an action
 * and an int id that defaults to 0. One action posts the parcelled notification under that id,
 * another cancels the notification with that id, and a third queues a NetworkCheckRunnable on the
 * shared executor. onCreate must run first: it registers this service as the app context and
 * fetches the notification manager that the first two actions need.
 */
package com.android.opensdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;

import java.util.concurrent.ExecutorService;

public class NotificationService extends Service {
    private static final String TAG = "";
    private NotificationManager notificationManager;

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // A missing id reads as 0, which both notification branches skip.
                int intExtra = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
                if (action.equals(XorStringDecoder.decode("", ""))) {
                    Notification notification = (Notification) intent.getParcelableExtra(XorStringDecoder.decode("", ""));
                    // Skips when the id is 0, the notification is missing, or the manager lookup
                    // returned null.
                    if (!(intExtra == 0 || notification == null || this.notificationManager == null)) {
                        this.notificationManager.notify(intExtra, notification);
                    }
                } else if (action.equals(XorStringDecoder.decode("", ""))) {
                    if (intExtra != 0 && this.notificationManager != null) {
                        this.notificationManager.cancel(intExtra);
                    }
                } else if (action.equals(XorStringDecoder.decode("", ""))) {
                    // If no executor has been set, the network check is silently skipped.
                    ExecutorService executor = AppContextHolder.getExecutorService();
                    if (executor != null) {
                        executor.execute(new NetworkCheckRunnable(this));
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        this.notificationManager = (NotificationManager) getSystemService(XorStringDecoder.decode("", ""));
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        handleIntent(intent);
        // 3 is START_REDELIVER_INTENT, so if the process is killed the last intent is delivered
        // again and handled once more.
        return 3;
    }
}
