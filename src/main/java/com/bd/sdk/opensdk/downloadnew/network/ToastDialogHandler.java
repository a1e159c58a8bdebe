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
import com.ss.android.a.a.a.i;

import java.lang.ref.WeakReference;

public class ToastDialogHandler implements i {

    private final WeakReference<Context> contextRef;

    public ToastDialogHandler(Context context) {
        this.contextRef = new WeakReference(context);
        this.defaultToastText = XorStringDecoder.decode(
                "", "");
    }

    private String defaultToastText;

    private AlertDialog showAlertDialog(Activity activity, final com.ss.android.a.a.c.c info) {
        int animId = ResourceUtils.getAnimId(activity, XorStringDecoder.decode(Build.VERSION.SDK_INT >= 21
                ? "" : "", ""));
        AlertDialog.Builder builder = (new AlertDialog.Builder(activity, animId)).setTitle(info.b).setMessage(info.c_3).setPositiveButton(info.d, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.h != null) {
                    info.h.a(dialog);
                }

            }
        }).setNegativeButton(info.e, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.h != null) {
                    info.h.b(dialog);
                }

            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (info.h != null) {
                    info.h.c(dialog);
                }

            }
        });
        if (info.g != null) {
            builder.setIcon(info.g);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    private void showPermissionDialog(final com.ss.android.a.a.c.c info) {
        DownloadPermissionDialog.PermissionCallback callback = new DownloadPermissionDialog.PermissionCallback() {
            @Override
            public void onPositive() {
                if (info.h != null) {
                    info.h.a(new ToastDialogHandler.NoOpDialog());
                }

            }

            @Override
            public void onNegative() {
                if (info.h != null) {
                    info.h.b(new ToastDialogHandler.NoOpDialog());
                }

            }

            @Override
            public void onCancel() {
                if (info.h != null) {
                    info.h.c(new ToastDialogHandler.NoOpDialog());
                }

            }
        };
        DownloadPermissionDialog.show(String.valueOf(info.hashCode()), info.b, info.c_3, callback);
    }


    public AlertDialog buildAlertDialog(com.ss.android.a.a.c.c info) {
        if (info == null) {
            return null;
        }
        if (info.a_4 != null && info.a_4 instanceof Activity) {
            return this.showAlertDialog((Activity) info.a_4, info);
        } else {
            this.showPermissionDialog(info);
            return null;
        }
    }


    @Override
    public void a(Context context, String message, Drawable iconDrawable, int iconResId) {

        String text = !TextUtils.isEmpty(this.defaultToastText) && this.defaultToastText.equals(message)
                ? XorStringDecoder.decode("", "") : message;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Dialog b(com.ss.android.a.a.c.c info) {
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
