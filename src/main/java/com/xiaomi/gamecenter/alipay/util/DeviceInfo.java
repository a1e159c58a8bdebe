/*
 * Reads device and SIM identifiers and descriptions through system services whose names
 * StringHelper decodes at run time. The telephony getters return what TelephonyManager reports,
 * the operator and phone-type getters choose one of several decoded labels, and digest shortens a
 * hash of a text to 16 URL-safe Base64 characters. readSystemSerial scans a directory for the
 * first readable entry and returns the first line of a file under it, and normalizeId cleans
 * identifiers before they are returned. buildDeviceInfo and getDeviceTag use only Build fields and
 * display metrics.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class DeviceInfo
{

    public DeviceInfo()
    {
    }

    /**
     * The service is not null-checked, so a null from getSystemService ends in a
     * NullPointerException; the same holds for each telephony getter below.
     */
    public static String getSubscriberId(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getSubscriberId();
    }

    /**
     * Hashes the platform-default bytes of s with a digest whose algorithm name is decoded at run
     * time, Base64-encodes the result URL-safe and keeps the first 16 characters.
     */
    public static String digest(String s)
    {
        String s1;
        try
        {
            // URL_SAFE without NO_WRAP adds a trailing newline, which the cut removes; a 16-byte
            // digest gives 24 characters plus newline, cut to 16, while a digest under 12 bytes
            // makes substring throw and the catch below returns "", as does a null s.
            s1 = Base64.encodeToString(MessageDigest.getInstance(StringHelper.decrypt("")).digest(s.getBytes()), Base64.URL_SAFE).substring(0, 16);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
            return "";
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        return s1;
    }

    public static String getDeviceId(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getDeviceId();
    }

    /**
     * Removes each occurrence of a decoded text and upper-cases the rest; a null s throws
     * NullPointerException.
     */
    private static String normalizeId(String s)
    {
        return s.replace(StringHelper.decrypt(""), "").toUpperCase();
    }

    public static int getSimState(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getSimState();
    }

    public static String getSimSerialNumber(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getSimSerialNumber();
    }

    public static String getSimOperatorName(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getSimOperatorName();
    }

    /**
     * Types 1 and 2 match TelephonyManager.PHONE_TYPE_GSM and PHONE_TYPE_CDMA; each case and the
     * default pick their own text, which is decoded before it is returned.
     */
    public static String getPhoneType(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        String s;
        switch(telephonymanager.getPhoneType())
        {
        default:
            s = "";
            break;

        case 1: // '\001'
            s = "";
            break;

        case 2: // '\002'
            s = "";
            break;
        }
        return StringHelper.decrypt(s);
    }

    /**
     * getSimOperator gives the MCC+MNC code; four decoded codes share the first label, two more
     * are tried in turn, and any other value falls to the last branch.
     */
    public static String getSimOperatorCode(Context context)
    {
        String s = ((TelephonyManager)context.getSystemService(StringHelper.decrypt(""))).getSimOperator();
        String s1;
        // equals is called on the decoded text, so a null operator matches nothing and takes the
        // last branch instead of throwing.
        if(StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s))
            s1 = "";
        else
        if(StringHelper.decrypt("").equals(s))
            s1 = "";
        else
        if(StringHelper.decrypt("").equals(s))
            s1 = "";
        else
            s1 = "";
        return StringHelper.decrypt(s1);
    }

    /**
     * Same branch order and null handling as getSimOperatorCode, choosing among its own texts.
     */
    public static String getSimOperatorKind(Context context)
    {
        String s = ((TelephonyManager)context.getSystemService(StringHelper.decrypt(""))).getSimOperator();
        String s1;
        if(StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s) || StringHelper.decrypt("").equals(s))
            s1 = "";
        else
        if(StringHelper.decrypt("").equals(s))
            s1 = "";
        else
        if(StringHelper.decrypt("").equals(s))
            s1 = "";
        else
            s1 = "";
        return StringHelper.decrypt(s1);
    }

    public static String getSimCountryIso(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(StringHelper.decrypt(""));
        return telephonymanager.getSimCountryIso();
    }

    /**
     * Returns null at once when Wi-Fi is enabled; otherwise finds the first readable directory
     * entry and returns the normalized first line of a file named after that directory, or null on
     * any failure.
     */
    public static String readSystemSerial(Context context)
    {
        WifiManager wifimanager = (WifiManager)context.getSystemService(StringHelper.decrypt(""));
        if(wifimanager != null && wifimanager.isWifiEnabled())
            return null;
        try
        {
            // listFiles returns null for a missing or unreadable directory, so afile.length throws
            // and the outer catch returns null.
            File afile[] = (new File(StringHelper.decrypt(""))).listFiles();
            FileInputStream fileinputstream = null;
            int i = 0;
            // look for the first directory whose entry can be opened and read
            for(; i < afile.length; i++)
            {
                // Plain files and the one directory with the decoded excluded name are skipped.
                if(!afile[i].isDirectory() || afile[i].getName().equalsIgnoreCase(StringHelper.decrypt("")))
                    continue;
                // A failed open or read leaves found false so the loop moves on; the stream is
                // closed and cleared each time, so the next attempt starts fresh.
                boolean found = false;
                try
                {
                    fileinputstream = new FileInputStream(afile[i].getPath() + StringHelper.decrypt(""));
                    fileinputstream.read();
                    found = true;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    if(fileinputstream != null)
                    {
                        try
                        {
                            fileinputstream.close();
                        }
                        catch(IOException ioexception)
                        {
                            ioexception.printStackTrace();
                        }
                        fileinputstream = null;
                    }
                }
                if(found)
                    break;
            }
            // The loop only runs to the end when no entry passed, and -1 then marks that nothing
            // was found, leaving s null.
            if(i >= afile.length)
                i = -1;

            String s = null;
            if(i != -1)
            {
                try
                {
                    fileinputstream = new FileInputStream(StringHelper.decrypt("") + afile[i].getName() + StringHelper.decrypt(""));
                    // available() sizes the buffer, so a file that reports 0 bytes leaves s null.
                    int available = fileinputstream.available();
                    if(available > 0)
                    {
                        byte abyte0[] = new byte[available];
                        fileinputstream.read(abyte0);
                        s = new String(abyte0);
                        // keep only the first line
                        int index = s.indexOf("\n");
                        // Only a cut at the first newline can empty s: "\nabc" gives null,
                        // "abc\nx" gives "abc", and "abc" with no newline is kept whole.
                        if(index != -1)
                        {
                            s = s.substring(0, index);
                            if(s.length() == 0)
                                s = null;
                        }
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                finally
                {
                    if(fileinputstream != null)
                    {
                        try
                        {
                            fileinputstream.close();
                        }
                        catch(IOException ioexception)
                        {
                            ioexception.printStackTrace();
                        }
                    }
                }
            }
            // A null s makes normalizeId throw; the outer catch turns that into a null return.
            return normalizeId(s);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the connection's MAC address normalized, or null when the service, connection info
     * or address is missing.
     */
    public static String getWifiMacAddress(Context context)
    {
        WifiManager wifimanager = (WifiManager)context.getSystemService(StringHelper.decrypt(""));
        if(wifimanager != null)
        {
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            if(wifiinfo != null)
            {
                String s = wifiinfo.getMacAddress();
                if(s != null)
                    return normalizeId(s);
            }
        }
        return null;
    }

    /**
     * A null device id still yields "", because digest catches the NullPointerException.
     */
    public static String getHashedDeviceId(Context context)
    {
        return digest(getDeviceId(context));
    }

    // Model, maker, Android release and screen size as a JSON text.
    public static String buildDeviceInfo(Context context)
    {
        // Fields put before an exception stay in the object, so a failure reading display metrics
        // still returns the Build fields and sdk.
        JSONObject json = new JSONObject();
        try
        {
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("width", context.getResources().getDisplayMetrics().widthPixels);
            json.put("height", context.getResources().getDisplayMetrics().heightPixels);
        }
        catch(Exception e)
        {
            // plain values
        }
        return json.toString();
    }

    // A short tag of the device: maker and model.
    public static String getDeviceTag(Context context)
    {
        // Fields are joined as they are, spaces included: maker "Maker" and model "Model 2" give
        // "Maker_Model 2".
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
