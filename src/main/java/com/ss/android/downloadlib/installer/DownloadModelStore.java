/*
 * Looks up an ad's stored DownloadRecord by ad id. It reads the JSON string kept under that id in
 * a prefs file whose name comes from XorStringDecoder.
 */
package com.ss.android.downloadlib.installer;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.downloadlib.event.DownloadGlobalState;

import org.json.JSONObject;

/** Reads an ad's download record back from the prefs that DownloadAdManager keeps them in (by ad id). */
public class DownloadModelStore {
    public static DownloadRecord loadDownloadModel(long adId) {
        Context context = DownloadGlobalState.getAppContext();
        // Ids of 0 or below return null without a lookup, and so does a missing context.
        if (context == null || adId <= 0) {
            return null;
        }
        try {
            String json = context.getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE).getString(String.valueOf(adId), "");
            // Also null for a missing entry, and for malformed JSON through the catch.
            return TextUtils.isEmpty(json) ? null : DownloadRecord.fromJson(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
