package com.mi.milink.sdk.base.os.info;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.mi.milink.sdk.base.Global;

public class WifiDash {
    public static String getBSSID() {
        // Null here and below means Wi-Fi details are unavailable; callers get null rather than an
        // exception.
        WifiManager wifiManager = (WifiManager) Global.getSystemService(StringHelper.decode("EwwADw=="));
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = null;
        // Any failure to read the connection is treated like having no connection.
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        if (wifiInfo == null) {
            return null;
        }
        String bssid = wifiInfo.getBSSID();
        // These fixed BSSID values are reported as no BSSID. The third check ignores case.
        if (StringHelper.decode("Kkon").equals(bssid) || StringHelper.decode("VFVcVkJDBG4PAFRfVlZISQQ=").equals(bssid) || StringHelper.decode("IiNcIDRDchgPdiJfICBIP3I=").equalsIgnoreCase(bssid)) {
            return null;
        }
        return bssid;
    }

    public static int getSignalLevel() {
        Object queryWifiInfo = queryWifiInfo(StringHelper.decode("Kkon"));
        int signalLevel = -1;
        if (queryWifiInfo instanceof WifiInfo) {
            // With 5 levels, the RSSI maps to a level from 0 to 4.
            signalLevel = WifiManager.calculateSignalLevel(((WifiInfo) queryWifiInfo).getRssi(), 5);
        }
        return signalLevel;
    }

    public static String getWifiInfo() {
        WifiManager wifimanager = (WifiManager) Global.getSystemService(StringHelper.decode("EwwADw=="));
        if (wifimanager == null) {
            return StringHelper.decode("P0g7");
        }
        WifiInfo wifiinfo = null;
        try {
            wifiinfo = wifimanager.getConnectionInfo();
        } catch (Exception exception) {
        }
        if (wifiinfo == null) {
            return StringHelper.decode("P0g7");
        }
        String ssid = wifiinfo.getSSID();
        String signallevel = String.valueOf(WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5));
        String linkspeed = (new StringBuilder()).append(String.valueOf(wifiinfo.getLinkSpeed())).append(StringHelper.decode("RCgEFgE=")).toString();
        // Format is "[level", separator, SSID, separator, link speed with suffix, separator, BSSID
        // "]". The SSID and BSSID are used exactly as the platform returns them.
        return (new StringBuffer()).append('[').append(signallevel).append(StringHelper.decode("SEU=")).append(ssid).append(StringHelper.decode("SEU=")).append(linkspeed).append(StringHelper.decode("SEU=")).append(wifiinfo.getBSSID()).append(']').toString();
    }

    /** Returns the current connection info, or the given fallback if it is unavailable. */
    private static Object queryWifiInfo(Object obj) {
        WifiManager wifimanager = (WifiManager) Global.getSystemService(StringHelper.decode("EwwADw=="));
        if (wifimanager == null) {
            return obj;
        }
        WifiInfo wifiinfo = null;
        try {
            wifiinfo = wifimanager.getConnectionInfo();
        } catch (Exception exception) {
        }
        if (wifiinfo == null) {
            return obj;
        }
        else {
            return wifiinfo;
        }
    }
}
