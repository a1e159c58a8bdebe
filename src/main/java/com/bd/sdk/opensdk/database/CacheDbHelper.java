package com.bd.sdk.opensdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.http.SourceInfo;
import com.bd.sdk.opensdk.http.Preconditions;

class CacheDbHelper extends SQLiteOpenHelper implements InfoStorage {
    private static final String[] COLUMNS = new String[]{XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""),
            XorStringDecoder.decode("", "")};


    CacheDbHelper(Context context) {
        super(context, XorStringDecoder.decode("", ""), null, 1);
        Preconditions.checkNotNull(context);
    }

    private ContentValues toValues(SourceInfo taskStorage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(XorStringDecoder.decode("", ""), taskStorage.key);
        contentValues.put(XorStringDecoder.decode("", ""), Long.valueOf(taskStorage.size));
        contentValues.put(XorStringDecoder.decode("", ""), taskStorage.type);
        return contentValues;
    }

    private SourceInfo fromCursor(Cursor cursor) {
        return new SourceInfo(
                cursor.getString(cursor.getColumnIndexOrThrow(XorStringDecoder.decode("", ""))),
                cursor.getLong(cursor.getColumnIndexOrThrow(XorStringDecoder.decode("", ""))),
                cursor.getString(cursor.getColumnIndexOrThrow(XorStringDecoder.decode("", ""))));
    }


    @Override
    public SourceInfo get(String string) {
        Preconditions.checkNotNull(string);
        SourceInfo taskStorage = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(XorStringDecoder.decode("", ""), COLUMNS,
                    XorStringDecoder.decode("", ""), new String[]{string}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    taskStorage = fromCursor(cursor);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return taskStorage;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Preconditions.checkNotNull(db);
        db.execSQL(XorStringDecoder.decode("", ""));
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException(XorStringDecoder.decode(
                "", ""));
    }


    @Override
    public void put(String string, SourceInfo taskStorage) {
        Preconditions.checkNotNull(string, taskStorage);
        boolean exists = get(string) != null;
        ContentValues toValues = toValues(taskStorage);
        if (exists) {
            getWritableDatabase().update(XorStringDecoder.decode("", ""), toValues,
                    XorStringDecoder.decode("", ""), new String[]{string});
        } else {
            getWritableDatabase().insert(XorStringDecoder.decode("", ""), null, toValues);
        }
    }
}
