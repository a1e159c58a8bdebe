/*
 * Collects the total and available bytes of the data partition into one JSON object. When external
 * storage is mounted, it adds the same two sizes for that storage too. The object is returned even
 * when reading fails.
 */
package com.ss.sys.ces.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import org.json.JSONObject;

/** The sizes of the internal and external storage; its JSON keys are hidden like those of DeviceInfo beside it. */
public class StorageInfo {
    public static JSONObject buildStorageJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            StatFs data = new StatFs(Environment.getDataDirectory().getPath());
            json.put(XorStringDecoder.decode("", ""), data.getTotalBytes());
            json.put(XorStringDecoder.decode("", ""), data.getAvailableBytes());
            // External sizes are added only when the storage state is MEDIA_MOUNTED; otherwise
            // only the data partition appears.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                StatFs external = new StatFs(Environment.getExternalStorageDirectory().getPath());
                json.put(XorStringDecoder.decode("", ""), external.getTotalBytes());
                json.put(XorStringDecoder.decode("", ""), external.getAvailableBytes());
            }
        } catch (Throwable th) {
            // Any failure is printed and swallowed, so the caller gets whatever keys were put
            // before it.
            th.printStackTrace();
        }
        return json;
    }
}
