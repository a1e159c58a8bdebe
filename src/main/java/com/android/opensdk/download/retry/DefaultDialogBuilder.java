/*
 * Adapts AlertDialog.Builder to the DialogBuilder interface. Each setter forwards to the wrapped
 * builder and returns this, so calls chain. build creates the AlertDialog and wraps it in a
 * DialogHandle whose show and isShowing go straight to that dialog.
 */
package com.android.opensdk.download.retry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.install.config.DialogHandle;

/**
 * The prompts' builder when the host gives none: a plain AlertDialog.
 */
public class DefaultDialogBuilder implements DialogBuilder {
    /**
     * One builder per activity. Calling build again creates a second dialog from the same
     * settings.
     */
    private final AlertDialog.Builder builder;

    public DefaultDialogBuilder(Activity activity) {
        this.builder = new AlertDialog.Builder(activity);
    }

    /**
     * The title and button texts are string resource ids resolved through the activity passed in,
     * while the message is a plain string.
     */
    @Override
    public DialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    @Override
    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    @Override
    public DialogHandle build() {
        // The dialog is created here, not in the constructor, so every setting made before build
        // is applied. create does not show the dialog.
        final AlertDialog dialog = builder.create();
        return new DialogHandle() {
            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public boolean isShowing() {
                return dialog.isShowing();
            }
        };
    }
}
