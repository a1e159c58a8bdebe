/*
 * Opens the download database through one process-wide helper, built from the context held by
 * AppContextHolder at schema version 9. The first getReadableDatabase call that has a context
 * creates a package-named directory and runs one extra decoded statement. After that succeeds,
 * calls go straight to the framework. SQLiteOpenHelper calls onCreate on a new file and onUpgrade
 * with stepwise migrations when the stored version is below 9. It calls onDowngrade, which only
 * logs, when the stored version is above 9.
 */
package com.ss.android.socialbase.downloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.ss.android.socialbase.downloader.logging.Logger;

import java.io.File;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile DownloadDbHelper instance = null;


    /**
     * Set only after the setup statement runs without throwing, so a failed attempt is tried again
     * on the next call.
     */
    private boolean tableReady = false;

    private DownloadDbHelper() {
        // 9 is the schema version; raising it makes the framework call onUpgrade with the stored
        // old version, and the null factory selects the default cursor factory.
        super(AppContextHolder.getContext(), XorStringDecoder.decode("", ""), null, 9);
    }

    public static DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper();
                }
            }
        }
        return instance;
    }


    @Override
    public SQLiteDatabase getReadableDatabase() {
        Context context = AppContextHolder.getContext();

        // Without a context the setup is skipped and tableReady stays false, so setup is attempted
        // again once a context is available.
        if (tableReady || context == null) {
            return super.getReadableDatabase();
        }
        // One-time setup: make sure the package directory exists and run the setup statement
        try {
            // The path is a decoded prefix, then the package name, then a decoded suffix.
            String dir = XorStringDecoder.decode("", "") + context.getPackageName() + (XorStringDecoder.decode("", ""));
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                // mkdir creates only the last path component, so any parent directories must
                // already exist.
                fileDir.mkdir();
            }
            // Opening the database here can itself trigger onCreate or onUpgrade before this
            // statement runs.
            super.getReadableDatabase().execSQL(
                    XorStringDecoder.decode("", ""));
            tableReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets these two statements directly and never passes through the onUpgrade
        // steps.
        db.execSQL(XorStringDecoder.decode("",
                ""));
        db.execSQL(XorStringDecoder.decode("",
                ""));
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this keeps the framework's default, which throws on a downgrade, from
        // running, so an older build opens a newer file with only a log line.
        if (Logger.isLoggable()) {
            Logger.logMessage(XorStringDecoder.decode("", ""));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Cases fall through so every step from the old version onwards is applied
        switch (oldVersion) {
            // For example, oldVersion 6 runs the four statements under case 6, then the two under
            // 7, then the one under 8, seven in all; a version outside 1 to 8 matches no case and
            // runs nothing.
            case 1:
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("",
                        ""));
            case 2:
                db.execSQL(XorStringDecoder.decode("", ""));
            case 3:
                db.execSQL(XorStringDecoder.decode("", ""));
            case 4:
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("",
                        ""));
            case 5:
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
            case 6:
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
            case 7:
                db.execSQL(XorStringDecoder.decode("", ""));
                db.execSQL(XorStringDecoder.decode("", ""));
            case 8:
                // The final step, reached by every upgrade that starts anywhere from 1 to 8.
                db.execSQL(XorStringDecoder.decode("", ""));
        }
    }

}
