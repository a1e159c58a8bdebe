/*
 * Sends one stored record file to a callback and deletes older files from the same directory.
 * a(Context) starts a background thread with c(this) only when the active network is connected
 * Wi-Fi and SecureStore.isInvalid returns true. The static a(b) gives that runnable a way to call
 * the instance a(). a() works under the object's lock: it picks the last file in name order that
 * is not named for today, wraps its content as JSON, passes it to the callback's a, then deletes
 * the files before it.
 */
package com.alipay.apmobilesecuritysdk.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.apmobilesecuritysdk.storage.SecureStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    private File a = null;
    private com.alipay.security.mobile.module.a.c.a b = null;

    public b(String path, com.alipay.security.mobile.module.a.c.a uicallback) {
        this.a = new File(path);
        this.b = uicallback;
    }

    /**
     * On a JSONException the callback receives "" instead of a partial object.
     */
    private static String a(String record) {
        JSONObject j = new JSONObject();
        try {
            j.put(StringHelper.decode(""), StringHelper.decode(""));
            j.put(StringHelper.decode(""), record);
        }
        catch (JSONException err) {
            return "";
        }
        return j.toString();
    }

    private void a(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringHelper.decode(""));
        boolean wifiConnection = false;
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiConnection = true;
        }
        boolean isInvalid = SecureStore.isInvalid(context);
        if (wifiConnection && isInvalid) {
            new Thread(new c(this)).start();
        }
    }

    private static void a(b cleaner) {
        cleaner.a();
    }

    final void a() {
        synchronized (this) {
            // An absent, non-directory or empty folder ends the run with nothing sent or deleted.
            if (this.a == null || !this.a.exists() || !this.a.isDirectory() || this.a.list().length == 0) {
                return;
            }
            List<String> fileList = new ArrayList<String>();
            for (String str : this.a.list()) {
                fileList.add(str);
            }
            Collections.sort(fileList);
            String newest = fileList.get(fileList.size() - 1);
            // initSize counts how many names from the front of the sorted list get deleted. With
            // four files d1, d2, d3 and today's, newest becomes d3 and initSize 3. If the send
            // succeeds, d1 to d3 are deleted; otherwise initSize drops to 2 and d3 stays for the
            // next run.
            int initSize = fileList.size();
            // today's file is skipped; the newest older one is sent instead
            if (newest.equals(new SimpleDateFormat(StringHelper.decode("")).format(Calendar.getInstance().getTime()) + StringHelper.decode(""))) {
                if (fileList.size() < 2) {
                    return;
                }
                newest = fileList.get(fileList.size() - 2);
                initSize--;
            }
            // a file that could not be sent is kept
            if (!this.b.a(a(com.alipay.security.mobile.module.commonutils.c.a(this.a.getAbsolutePath(), newest)))) {
                initSize--;
            }
            for (int i = 0; i < initSize; i++) {
                new File(this.a, fileList.get(i)).delete();
            }
        }
    }

}
