package com.miui.zeus.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.device.DeviceInfo;

/**
 * The active network: its type, operator and state, and the device's MAC address.
 */
public final class ActiveNetwork {
    private ActiveNetwork() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /* the ConnectivityManager type of the active network, -1 when there is none */
    public static int getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /* MCC+MNC of the registered operator, or "" */
    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /* 1 when the active network is connected, else 0 */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? 1 : 0;
    }

    public static String getMacAddress() {
        return DeviceInfo.getMacAddress(AppHelper.getApplicationContext());
    }
}
