/*
 * Loads and saves InstallPromptManager's download records in SharedPreferences as one JSON array
 * string, under a given prefs name and key. loadRecords parses the array back into a LinkedHashMap
 * keyed by download id, keeping the array's order. saveRecords writes the map's values in their
 * iteration order, so a load followed by a save keeps that order.
 */
package com.ss.android.downloadlib.a.prompt;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.event.model.DownloadRecord;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps InstallPromptManager's records in the prefs, as a JSON array in their order, by download id. */
class RecordStorage {
    Map<Long, DownloadRecord> loadRecords(String prefsName, String key) {
        // An empty map, never null, is returned when there is no context, no stored value or a
        // parse error.
        Map<Long, DownloadRecord> records = new LinkedHashMap<>();
        Context context = DownloadGlobalState.getAppContext();
        if (context == null) {
            return records;
        }
        try {
            String json = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    DownloadRecord record = DownloadRecord.fromJson(array.optJSONObject(i));
                    // Elements for which fromJson returns null are skipped.
                    if (record != null) {
                        // A later element with the same download id replaces the earlier value but
                        // keeps the first one's position in the map.
                        records.put(record.downloadId, record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    void saveRecords(String prefsName, String key, Map<Long, DownloadRecord> records) {
        Context context = DownloadGlobalState.getAppContext();
        if (context == null || records == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (DownloadRecord record : records.values()) {
            array.put(record.toJson());
        }
        // apply writes asynchronously and returns before the value is on disk.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, array.toString()).apply();
    }
}
