/*
 * Persists tracking entries (id, URL, random flag, retry count) through ProviderClient's query,
 * insert, update and delete calls against one fixed target string. Every public operation holds
 * the instance monitor: queryAll through a synchronized block and the rest as synchronized
 * methods. Because of this, calls on one store never interleave.
 */
package com.bd.sdk.opensdk.tracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.provider.ProviderClient;

import java.util.LinkedList;
import java.util.List;

/**
 * 基于数据库的事件上报信息的存储器
 */
public class SqliteTrackingStore implements TrackingStore {

    private Context context;

    public SqliteTrackingStore(Context context) {
        this.context = context;
    }

    /**
     * Concatenates twelve fixed fragments in order; it is static and touches no store state.
     */
    public static String buildString() {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(XorStringDecoder.decode("", ""));

        return sb.toString();
    }

    /**
     * Returns entries in cursor order, and a null cursor gives an empty list. The cursor is closed
     * in finally even if reading a row throws.
     */
    @Override
    public List<TrackingEntry> queryAll() {
        synchronized (this) {
            List<TrackingEntry> events = new LinkedList<>();
            Cursor cursor = ProviderClient.query(
                    context,
                    XorStringDecoder.decode("", ""),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            try {
                while (cursor != null && cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
                    String url = cursor.getString(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
                    // The random flag is stored as an integer; any value above 0 reads as true,
                    // matching the 1 or 0 that insert and update write.
                    boolean random = ((cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decode("", "")))) > 0) ? true : false;
                    int retryTimes = cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
                    TrackingEntry event = new TrackingEntry(id, url, random, retryTimes);
                    events.add(event);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return events;
        }
    }

    /**
     * Writes all four columns as a new row, with the random flag stored as 1 or 0.
     */
    @Override
    public synchronized void insert(TrackingEntry event) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), event.getId());
        cv.put(XorStringDecoder.decode("", ""), event.getUrl());
        cv.put(XorStringDecoder.decode("", ""), event.isRandom() ? 1 : 0);
        cv.put(XorStringDecoder.decode("", ""), event.getRetryCount());

        ProviderClient.insert(context, XorStringDecoder.decode("", ""), cv);
    }

    /**
     * Rewrites all four columns of the row whose id matches the single selection argument, so the
     * row is found by the entry's current id.
     */
    @Override
    public synchronized void update(TrackingEntry event) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), event.getId());
        cv.put(XorStringDecoder.decode("", ""), event.getUrl());
        cv.put(XorStringDecoder.decode("", ""), event.isRandom() ? 1 : 0);
        cv.put(XorStringDecoder.decode("", ""), event.getRetryCount());

        ProviderClient.update(
                context,
                XorStringDecoder.decode("", ""),
                cv,
                XorStringDecoder.decode("", ""),
                new String[] {event.getId()});
    }

    /**
     * Removes the rows selected by the entry's id; the entry's other fields are not consulted.
     */
    @Override
    public synchronized void delete(TrackingEntry event) {
        ProviderClient.delete(context,
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                new String[] {event.getId()});
    }
}
