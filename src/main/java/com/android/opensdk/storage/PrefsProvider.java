/*
 * Serves the preference requests built by PrefsClient and forwards them to PrefsCache. Each method
 * splits the URI path on a decoded separator, reads the action and key from elements 2 and 3, and
 * takes the prefs name from a decoded query parameter. update forwards to insert, getType returns
 * a stored value or a presence flag as text, and query lists a whole namespace. The Context comes
 * from init, or from AppContextHolder until init is called.
 */
package com.android.opensdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.ProviderContract;
import com.bd.sdk.opensdk.core.AppContextHolder;

import java.util.Map;

public class PrefsProvider implements ProviderContract {

    /**
     * Set only by init. resolveContext falls back to AppContextHolder while it is null.
     */
    private Context context = null;

    private Context resolveContext() {
        return context == null ? AppContextHolder.getAppContext() : context;
    }

    @Override
    public void setup() {

    }

    /**
     * When element 2 equals the decoded action, the whole namespace is cleared. Otherwise element
     * 2 is used as the key and removed only if contains reports it. The count returned is always
     * 0.
     */
    @Override
    public int delete(Uri uri, String s, String[] strings) {
        String path = uri.getPath();
        String[] ary = path.split(XorStringDecoder.decode("", ""));
        String action = ary[2];
        if (action.equals(XorStringDecoder.decode("", ""))) {
            PrefsCache.clearPrefs(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")));
        } else {
            String key = ary[2];
            if (PrefsCache.contains(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")), key)) {
                PrefsCache.remove(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")), key);
            }
        }
        return 0;
    }

    /**
     * Writes are handled by insert, and the count is always 0.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        if (contentValues==null)
            return 0;
        insert(uri, contentValues);
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (contentValues==null)
            return null;
        String path = uri.getPath();
        String[] ary = path.split(XorStringDecoder.decode("", ""));
        // Element 3 of the split path is the key, and the value is read from a single decoded
        // column. A null value is skipped, so nothing is written or cached.
        String key = ary[3];
        Object od = contentValues.get(XorStringDecoder.decode("", ""));
        if (od!=null) {
            PrefsCache.put(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")), key, od);
        }
        return null;
    }

    @Override
    public String getModuleName() {
        return XorStringDecoder.decode("", "");
    }

    /**
     * Only the decoded action returns rows; any other path gives null. Each row holds the key, a
     * decoded tag for its Java type, and the value. Values of any other type leave the tag column
     * null.
     */
    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        String path = uri.getPath();
        String[] ary = path.split(XorStringDecoder.decode("", ""));
        String action = ary[2];
        if (action.equals(XorStringDecoder.decode("", ""))) {
            Map<String, ?> m = PrefsCache.getAll(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")));
            if (m!=null) {
                MatrixCursor cursor = new MatrixCursor(new String[]{XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")});
                for (String key : m.keySet()) {
                    Object[] items = new Object[3];
                    items[0] = key;
                    items[2] = m.get(key);
                    if (items[2] instanceof Boolean) {
                        items[1] = XorStringDecoder.decode("", "");
                    } else if (items[2] instanceof String) {
                        items[1] = XorStringDecoder.decode("", "");
                    } else if (items[2] instanceof Integer) {
                        items[1] = XorStringDecoder.decode("", "");
                    } else if (items[2] instanceof Long) {
                        items[1] = XorStringDecoder.decode("", "");
                    } else if (items[2] instanceof Float) {
                        items[1] = XorStringDecoder.decode("", "");
                    }
                    cursor.addRow(items);
                }
                return cursor;
            }
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Element 2 either selects a presence check, which returns "true" or "false" using
     * AppContextHolder's context, or serves as the type name passed to getOrLoad. A key missing
     * from the file comes back as "null".
     */
    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        String[] ary = path.split(XorStringDecoder.decode("", ""));
        String action = ary[2];
        String key = ary[3];
        if (action.equals(XorStringDecoder.decode("", ""))) {
            boolean contains = PrefsCache.contains(AppContextHolder.getAppContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")), key);
            return "" + contains;
        }
        return "" + PrefsCache.getOrLoad(resolveContext(), uri.getQueryParameter(XorStringDecoder.decode("", "")), key, action);
    }
}
