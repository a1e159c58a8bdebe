package com.android.opensdk.download.install.config;

import android.app.Activity;
import android.content.Context;

/**
 * Host checks of the download installer: whether the receiver may act, whether the network is up, and the dialogs.
 */
public interface ConditionChecker {
    boolean isAllowed(Context context);

    boolean isConnected();

    /** A builder for the download prompts, or null for the default one. */
    DialogBuilder createDialogBuilder(Activity activity);
}
