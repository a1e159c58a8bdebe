/*
 * Persists SDK events and the bookkeeping that the uploader needs. Each event row goes through
 * ProviderClient with its id, JSON payload, a timestamp and a zero field, and loadEvents reads the
 * rows back, rebuilding Event objects from the stored JSON. Bulk operations turn a list of event
 * ids into one statement through joinInBatches and hand it to ProviderClient. The retry count and
 * the upload-paused flag live in PrefsStore rather than in the provider. The data methods all lock
 * this object's monitor, so calls from different threads run one at a time.
 */
package com.bd.sdk.opensdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.provider.ProviderClient;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.PrefsStore;
import com.bd.sdk.opensdk.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStore implements Store<Event> {
    private final Context context;
    private final PrefsStore prefs;

    public EventStore(Context context) {
        this.context = context;
        // Calls getContext() instead of using the raw argument, so a null context also falls back
        // to AppContextHolder for the preferences.
        this.prefs = PrefsStore.getInstance(getContext());
    }

    // Upper bound of items per batch
    private static final int maxBatchSize = 1000;

    /**
     * Returns def for both null and empty strings, because TextUtils.isEmpty treats them alike.
     */
    private static String orDefault(String value, String def) {
        return !TextUtils.isEmpty(value) ? value : def;
    }

    /**
     * Splits values into consecutive groups. For each group it emits inClause plus fixed
     * delimiters around that group's TextUtils.join result, with a separator between groups. An
     * empty list produces no groups, so the fallback of inClause and the opening pieces is
     * returned.
     */
    private static String joinInBatches(String inClause, List<?> values, int batchSize, boolean commaSeparated) {
        String seg = XorStringDecoder.decode(commaSeparated ? "" : "", "");
        String sep = XorStringDecoder.decode(commaSeparated ? "" : "", "");
        // Any requested size is clamped to maxBatchSize, so a request for 5000 still yields groups
        // of at most 1000.
        batchSize = Math.min(batchSize, maxBatchSize);
        int total = values.size();
        // Ceiling division: 2500 ids in groups of 1000 give 2 with a remainder, hence 3 batches,
        // while exactly 2000 ids give 2.
        int batches = (total % batchSize == 0) ? (total / batchSize) : (total / batchSize + 1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < batches; i++) {
            int l = i * batchSize;
            // Clamps the last group to the list end, so for 2500 ids the third group is [2000,
            // 2500) and subList never runs past total.
            int r = Math.min(l + batchSize, total);
            List<?> seg2 = values.subList(l, r);
            String tmp = orDefault(TextUtils.join(XorStringDecoder.decode("", ""), seg2), "");
            // The separator goes only between groups, never before the first one.
            if (i != 0) result.append(sep);
            result.append(inClause).append(seg).append(XorStringDecoder.decode("", "")).append(tmp).append(XorStringDecoder.decode("", ""));
        }
        return orDefault(result.toString(), inClause + seg + XorStringDecoder.decode("", ""));
    }

    /**
     * Measures the time since startMs, then issues a ProviderClient.delete built from constant
     * strings with an empty argument array. Its callers, logUpload and handleUploaded, already
     * hold the monitor, and Java locks allow that re-entry.
     */
    private synchronized void reportElapsed(int count, long startMs) {
        long elapsed = System.currentTimeMillis() - startMs;
        ProviderClient.delete(getContext(), XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                new String[]{});
    }

    /**
     * Collects the ids of the given events and passes one statement to ProviderClient.insert. The
     * statement is built from constant pieces followed by the id groups from joinInBatches.
     */
    private void uploadBatch(List<Event> events) {
        synchronized (this) {
            List<String> ids = new LinkedList<>();
            for (Event e : events) {
                ids.add(e.eventId);
            }
            String stmt = XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + joinInBatches(XorStringDecoder.decode("", ""), ids, 1000, true);
            ProviderClient.insert(getContext(), stmt);
        }
    }

    /**
     * Concatenates twelve constant pieces into one SQL string. It touches no instance state, so it
     * can be called without an EventStore.
     */
    public static String buildSchemaSql() {
        String sql = XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") +
                     XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") +
                     XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "") + XorStringDecoder.decode("", "");
        return sql;
    }

    @Override
    public List<Event> loadEvents() {
        synchronized (this) {
            List<Event> events = new LinkedList<>();
            String sql = XorStringDecoder.decode("", "");
            Cursor c = null;
            try {
                // A null cursor leaves the list empty instead of failing.
                c = ProviderClient.query(getContext(), sql, new String[]{}, null, null, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int eventIdIndex = c.getColumnIndex(XorStringDecoder.decode("", ""));
                        int payloadIndex = c.getColumnIndex(XorStringDecoder.decode("", ""));
                        String eventId = c.getString(eventIdIndex);
                        String payloadJson = c.getString(payloadIndex);
                        // Reconstruct Event from payload (parse JSON)
                        try {
                            // Only rows whose payload parses as JSON become events; a malformed
                            // row is dropped without stopping the loop.
                            org.json.JSONObject payload = new org.json.JSONObject(payloadJson);
                            Event e = new Event(eventId, payload);
                            events.add(e);
                        } catch (org.json.JSONException e2) {
                            // skip invalid rows
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                if (c != null) c.close();
            }
            return events;
        }
    }

    @Override
    public void setRetryCount(int count) {
        // Stored through PrefsStore under the same key that getRetryCount reads, which defaults to
        // 0.
        prefs.setInt(XorStringDecoder.decode("", ""), count);
    }

    @Override
    public synchronized void logUpload(int count, long startMs) {
        reportElapsed(count, startMs);
    }

    @Override
    public synchronized void saveEvent(Event event) {
        android.content.ContentValues payload = new android.content.ContentValues();
        payload.put(XorStringDecoder.decode("", ""), event.eventId);
        payload.put(XorStringDecoder.decode("", ""), event.payload.toString());
        // Each row carries the current time, and its last column starts at 0.
        payload.put(XorStringDecoder.decode("", ""), System.currentTimeMillis());
        payload.put(XorStringDecoder.decode("", ""), 0);
        // Execute insert
        ProviderClient.insert(getContext(), XorStringDecoder.decode("", ""), payload);
    }

    @Override
    public void deleteEvents(List<Event> events) {
        synchronized (this) {
            // A null or empty list returns before any statement is built.
            if (CollectionUtils.isEmpty(events)) return;
            List<String> ids = new LinkedList<>();
            for (Event e : events) ids.add(e.eventId);
            // As in uploadBatch, the statement goes to ProviderClient.insert, here with a single
            // fixed prefix before the id groups.
            String stmt = XorStringDecoder.decode("", "") + joinInBatches(XorStringDecoder.decode("", ""), ids, 1000, true);
            ProviderClient.insert(getContext(), stmt);
        }
    }

    @Override
    public synchronized void handleUploaded(List<Event> uploaded, int count, long startMs) {
        // Empty input returns early. Any exception from uploadBatch or reportElapsed is swallowed,
        // so the caller continues.
        if (CollectionUtils.isEmpty(uploaded)) return;
        try {
            uploadBatch(uploaded);
            reportElapsed(count, startMs);
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public void setUploadPaused(boolean paused) {
        prefs.setBoolean(XorStringDecoder.decode("", ""), paused);
    }

    @Override
    public boolean isUploadPaused() {
        // Defaults to false, so uploads run until setUploadPaused(true) has been stored.
        return prefs.getBoolean(XorStringDecoder.decode("", ""), false);
    }

    @Override
    public int getRetryCount() {
        return prefs.getInt(XorStringDecoder.decode("", ""), 0);
    }

    public Context getContext() {
        // Falls back to AppContextHolder when no context was given.
        return context != null ? context : AppContextHolder.getContext();
    }
}
