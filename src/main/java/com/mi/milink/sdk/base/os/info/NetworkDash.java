/*
 * Checks for a connected network through the ConnectivityManager that Global supplies, so it
 * reports false until Global.init has run.
 */
package com.mi.milink.sdk.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mi.milink.sdk.base.Global;

public class NetworkDash {

    /** Whether the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) Global.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
