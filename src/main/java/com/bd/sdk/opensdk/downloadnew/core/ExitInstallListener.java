package com.bd.sdk.opensdk.downloadnew.core;

/**
 * Told when the user leaves the prompt to install a downloaded app.
 */
public interface ExitInstallListener {
    void onExitInstall();
}
