/*
 * A built prompt: show displays it, and isShowing reports whether it is on screen.
 */
package com.android.opensdk.download.install.config;

public interface DialogHandle {
    void show();

    boolean isShowing();
}
