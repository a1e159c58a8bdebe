/*
 * Invisible activity, started from a non-activity context, that either asks for permissions or
 * opens a URL for the download code. The launchers put a mode in the intent (1 for permissions, 2
 * for a URL) along with the string arguments. onCreate and onNewIntent only store the intent, and
 * onResume runs it once and then clears it. The URL path and any invalid input finish the activity
 * directly, and permission results are forwarded to the app state provider.
 */
package com.android.opensdk.transparent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.ad.download.config.PermissionCallback;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.installer.AppUtils;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Non-null only between receiving an intent and the next onResume.
     */
    private Intent pendingIntent = null;

    // Makes the activity window fully transparent.
    private void hideWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
     * rather than an activity. If that context is null, nothing is started.
     */
    public static void launchWithUrl(String str) {
        Intent intent = new Intent(DownloadGlobalState.getAppContext(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.decode("", ""), 2);
        intent.putExtra(XorStringDecoder.decode("", ""), str);
        if (DownloadGlobalState.getAppContext() != null) {
            DownloadGlobalState.getAppContext().startActivity(intent);
        }
    }

    /**
     * Mode 1 carries a key string and the permission array, whereas launchWithUrl uses mode 2 with
     * only the URL.
     */
    public static void launchWithPermissions(String str, String[] strArr) {
        Intent intent = new Intent(DownloadGlobalState.getAppContext(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.decode("", ""), 1);
        intent.putExtra(XorStringDecoder.decode("", ""), str);
        intent.putExtra(XorStringDecoder.decode("", ""), strArr);
        if (DownloadGlobalState.getAppContext() != null) {
            DownloadGlobalState.getAppContext().startActivity(intent);
        }
    }

    /**
     * Cleared after handling so a later resume, such as after a permission dialog closes, does not
     * run the same request twice. A missing mode reads as 0 and just finishes.
     */
    private void handlePendingIntent() {
        if (this.pendingIntent != null) {
            int intExtra = this.pendingIntent.getIntExtra(XorStringDecoder.decode("", ""), 0);
            if (intExtra == 1) {
                requestPermissions(this.pendingIntent.getStringExtra(XorStringDecoder.decode("", "")), this.pendingIntent.getStringArrayExtra(XorStringDecoder.decode("", "")));
            } else if (intExtra == 2) {
                openUrl(this.pendingIntent.getStringExtra(XorStringDecoder.decode("", "")));
            } else {
                AppUtils.finishActivity(this);
            }
            this.pendingIntent = null;
        }
    }

    /**
     * Finishes in finally so the activity never lingers after the handoff, whether or not the
     * start succeeded.
     */
    private void openUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            AppUtils.finishActivity(this);
            return;
        }
        try {
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(XorStringDecoder.decode("", ""));
            intent.setData(uri);
            intent.putExtra(XorStringDecoder.decode("", ""), str);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.finishActivity(this);
        }
    }

    /**
     * An empty key or an empty permission list finishes at once. On API 23 and above the request
     * goes to the provider. If that throws, or on older versions where permissions are granted at
     * install time, the callback's onGranted runs directly; on API 21, for example, it goes
     * straight to onGranted.
     */
    private void requestPermissions(String str, String[] strArr) {
        if (TextUtils.isEmpty(str) || strArr == null || strArr.length <= 0) {
            AppUtils.finishActivity(this);
            return;
        }
        PermissionCallback urlFallbackCallback = new UrlFallbackCallback(this, str);
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                DownloadGlobalState.getAppStateProvider().requestPermissions(this, strArr, urlFallbackCallback);
                return;
            } catch (Exception e) {
            }
        }
        urlFallbackCallback.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
        // Passes the results on so the provider can match them to the request it issued.
        DownloadGlobalState.getAppStateProvider().onRequestPermissionsResult(this, requestCode, strArr, iArr);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideWindow();
        this.pendingIntent = getIntent();
        // Uses this activity as the global context only when none has been set.
        if (DownloadGlobalState.getAppContext() == null) {
            DownloadGlobalState.setAppContext(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.pendingIntent = intent;
        if (DownloadGlobalState.getAppContext() == null) {
            DownloadGlobalState.setAppContext(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlePendingIntent();
    }
}
