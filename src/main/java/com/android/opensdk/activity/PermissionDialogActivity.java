/*
 * Invisible activity that other code starts with an intent whose type extra selects an action.
 * Type 3 shows a message dialog, type 4 requests given permissions for a callback id, type 2
 * requests a fixed set of three, type 1 does nothing, and any other value finishes. onCreate hides
 * the window and caches the intent, onNewIntent replaces it, and onResume dispatches it through
 * handleIntent, so every resume repeats the action. onRequestPermissionsResult and
 * PermissionCallbackAdapter both queue a ShowPermissionTask on the executor and finish.
 */
package com.android.opensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.permission.PermissionManager;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PermissionDialogActivity extends Activity {
    /**
     * Created once and reused by showDialog; onDestroy dismisses it.
     */
    private android.app.AlertDialog dialog;
    private Intent intent;
    /**
     * One thread, so queued ShowPermissionTasks run one after another off the UI thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionManager first, then the task is queued and the activity
        // finishes.
        PermissionManager.getInstance().handleResult(this, permissions, grantResults);
        executor.execute(new ShowPermissionTask());
        finish();
    }

    private void makeWindowTransparent() {
        // When resume is enabled in SdkConfig, the window shows over the lock screen and turns the
        // screen on. Alpha 0 keeps the activity itself invisible behind any dialog.
        if (SdkConfig.getInstance().isResumeEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.0f;
        window.setAttributes(params);
    }

    private void handleIntent() {
        // The type defaults to 0, which falls to the default branch and finishes.
        int type = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
        String callbackId = intent.getStringExtra(XorStringDecoder.decode("", ""));
        intent.getStringExtra(XorStringDecoder.decode("", ""));
        switch (type) {
            case 1:
                break;
            case 2:
                requestPhonePermissions();
                break;
            case 3:
                String title = intent.getStringExtra(XorStringDecoder.decode("", ""));
                String message = intent.getStringExtra(XorStringDecoder.decode("", ""));
                showMessageDialog(callbackId, title, message);
                break;
            case 4:
                requestPermissions(
                        intent.getStringExtra(XorStringDecoder.decode("", "")),
                        intent.getStringArrayExtra(XorStringDecoder.decode("", ""))
                );
                break;
            default:
                finish();
                break;
        }
    }

    private void showMessageDialog(String callbackId, String title, String message) {
        // An empty title falls back to a string resource, and a null or empty message becomes "".
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtils.getString(this, XorStringDecoder.decode("", ""));
        }
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // The positive, negative and cancel listeners each receive the callbackId.
        showDialog(title, message, new PositiveClickListener(this, callbackId), new NegativeClickListener(this, callbackId), new CancelListener(this, callbackId));
    }

    private void requestPermissions(String callbackId, String[] permissions) {
        // A missing callback id or a null or empty permission array finishes at once.
        if (TextUtils.isEmpty(callbackId) || permissions == null || permissions.length <= 0) {
            finish();
            return;
        }
        // Runtime permissions exist only from API 23. Below that, the method logs and finishes
        // without calling back, and an exception from the request also finishes.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PermissionManager.getInstance().request(this, permissions, new PermissionResultCallback(this, callbackId));
            } catch (Exception e) {
                finish();
            }
        } else {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            finish();
        }
    }

    private void requestPhonePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PermissionManager.getInstance().request(this, new String[]{
                        XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "")
                }, new PermissionCallbackAdapter(this));
            } catch (Exception e) {
                finish();
            }
        } else {
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            finish();
        }
    }

    private void showDialog(String title, String message, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick, DialogInterface.OnCancelListener cancelListener) {
        try {
            android.app.AlertDialog.Builder builder = null;

            // The dialog is built only once. Later calls reuse it and replace only the title,
            // message, buttons and cancel listener.
            if (dialog == null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    builder = new android.app.AlertDialog.Builder(this, ResourceUtils.getAnimId(this, XorStringDecoder.decode("", "")));
                } else {
                    builder = new android.app.AlertDialog.Builder(this, ResourceUtils.getAnimId(this, XorStringDecoder.decode("", "")));
                }
                dialog = builder.create();
            }
            // String.valueOf turns a null title or message into the text "null".
            dialog.setTitle(String.valueOf(title));
            dialog.setMessage(String.valueOf(message));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, ResourceUtils.getString(this, XorStringDecoder.decode("", "")), positiveClick);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtils.getString(this, XorStringDecoder.decode("", "")), negativeClick);
            dialog.setOnCancelListener(cancelListener);
            // Calling show() only when not already showing avoids showing it twice. Any exception
            // is printed, not rethrown.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeWindowTransparent();
        intent = getIntent();
        // The app-wide context holder is filled only when empty, so the static start methods have
        // a context to use.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(this);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Dismissing before super avoids a leaked dialog window. Errors here are ignored.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(this);
        }
        // setIntent makes getIntent() in onResume see the new intent, and handleIntent reads the
        // field, so both are updated.
        setIntent(intent);
        this.intent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            handleIntent();
        }
    }

    /**
     * Builds a type 3 intent. FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity
     * context, and nothing starts if the holder has no context.
     */
    public static void startMessage(String callbackId, String title, String message) {
        Intent intent = new Intent(AppContextHolder.getContext(), PermissionDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.decode("", ""), 3);
        intent.putExtra(XorStringDecoder.decode("", ""), callbackId);
        intent.putExtra(XorStringDecoder.decode("", ""), title);
        intent.putExtra(XorStringDecoder.decode("", ""), message);
        if (AppContextHolder.getContext() != null) {
            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * Builds a type 4 intent carrying the callback id and the permission array for
     * requestPermissions.
     */
    public static void startPermissionRequest(String callbackId, String[] permissions) {
        Intent intent = new Intent(AppContextHolder.getContext(), PermissionDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.decode("", ""), 4);
        intent.putExtra(XorStringDecoder.decode("", ""), callbackId);
        intent.putExtra(XorStringDecoder.decode("", ""), permissions);
        if (AppContextHolder.getContext() != null) {
            AppContextHolder.getContext().startActivity(intent);
        }
    }
}
