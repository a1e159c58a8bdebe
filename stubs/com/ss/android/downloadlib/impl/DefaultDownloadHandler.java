/*
 * Stand-in for the host app's dialog and toast handler of the ad download layer (the SDK that bundles it normally sets
 * its own): shows the dialog with the platform's AlertDialog and the message as a Toast.
 */
package com.ss.android.downloadlib.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ss.android.ad.api.config.DownloadHandler;
import com.ss.android.event.api.params.DialogParams;

public class DefaultDownloadHandler implements DownloadHandler {
    @Override
    public Dialog showAlertDialog(final DialogParams params) {
        if (params == null || params.context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setIcon(params.icon)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveText, (dialog, which) -> {
                    if (params.callback != null) {
                        params.callback.onPositiveClick(dialog);
                    }
                })
                .setNegativeButton(params.negativeText, (dialog, which) -> {
                    if (params.callback != null) {
                        params.callback.onNegativeClick(dialog);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (params.callback != null) {
                        params.callback.onCancel(dialog);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void showMessage(Context context, String message, Drawable icon, int type) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
