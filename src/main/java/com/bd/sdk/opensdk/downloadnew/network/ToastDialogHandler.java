package com.bd.sdk.opensdk.downloadnew.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.DownloadPermissionDialog;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.ss.android.ad.api.config.DownloadHandler;
import com.ss.android.event.api.params.DialogParams;

import java.lang.ref.WeakReference;

public class ToastDialogHandler implements DownloadHandler {

    private final WeakReference<Context> contextRef;

    public ToastDialogHandler(Context context) {
        this.contextRef = new WeakReference(context);
        this.defaultToastText = XorStringDecoder.decode(
                "", "");
    }

    private String defaultToastText;

    private AlertDialog showAlertDialog(Activity activity, final DialogParams info) {
        int animId = ResourceUtils.getAnimId(activity, XorStringDecoder.decode(Build.VERSION.SDK_INT >= 21
                ? "" : "", ""));
        AlertDialog.Builder builder = (new AlertDialog.Builder(activity, animId)).setTitle(info.title).setMessage(info.message).setPositiveButton(info.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.callback != null) {
                    info.callback.onPositiveClick(dialog);
                }

            }
        }).setNegativeButton(info.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.callback != null) {
                    info.callback.onNegativeClick(dialog);
                }

            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (info.callback != null) {
                    info.callback.onCancel(dialog);
                }

            }
        });
        if (info.icon != null) {
            builder.setIcon(info.icon);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    private void showPermissionDialog(final DialogParams info) {
        DownloadPermissionDialog.PermissionCallback callback = new DownloadPermissionDialog.PermissionCallback() {
            @Override
            public void onPositive() {
                if (info.callback != null) {
                    info.callback.onPositiveClick(new ToastDialogHandler.NoOpDialog());
                }

            }

            @Override
            public void onNegative() {
                if (info.callback != null) {
                    info.callback.onNegativeClick(new ToastDialogHandler.NoOpDialog());
                }

            }

            @Override
            public void onCancel() {
                if (info.callback != null) {
                    info.callback.onCancel(new ToastDialogHandler.NoOpDialog());
                }

            }
        };
        DownloadPermissionDialog.show(String.valueOf(info.hashCode()), info.title, info.message, callback);
    }


    public AlertDialog buildAlertDialog(DialogParams info) {
        if (info == null) {
            return null;
        }
        if (info.context != null && info.context instanceof Activity) {
            return this.showAlertDialog((Activity) info.context, info);
        } else {
            this.showPermissionDialog(info);
            return null;
        }
    }


    @Override
    public void showMessage(Context context, String message, Drawable iconDrawable, int iconResId) {

        String text = !TextUtils.isEmpty(this.defaultToastText) && this.defaultToastText.equals(message)
                ? XorStringDecoder.decode("", "") : message;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Dialog showAlertDialog(DialogParams info) {
        return this.buildAlertDialog(info);
    }

    class NoOpDialog implements DialogInterface {
        NoOpDialog() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void dismiss() {
        }
    }
}
