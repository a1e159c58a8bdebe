/*
 * A fluent builder for the download prompts. Each setter returns the builder so calls can chain,
 * and build yields a DialogHandle.
 */
package com.android.opensdk.download.install.config;

import android.content.DialogInterface;

public interface DialogBuilder {
    DialogBuilder setTitle(int titleId);

    DialogBuilder setMessage(String message);

    DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    DialogHandle build();
}
