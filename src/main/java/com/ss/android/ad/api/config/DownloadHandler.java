package com.ss.android.ad.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.event.api.params.DialogParams;

/** Shows the download layer's dialogs and short messages. */
public interface DownloadHandler {
    Dialog showAlertDialog(DialogParams params);

    void showMessage(Context context, String message, Drawable icon, int type);
}
