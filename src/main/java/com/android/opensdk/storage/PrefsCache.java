/*
 * Keeps typed values in Android SharedPreferences files, one file per namespace, and mirrors what
 * it reads or writes in an in-memory map so repeated reads skip the preferences lookup. Every path
 * to a file or cache slot passes the namespace through cacheKey, so an empty name maps to one
 * decoded default name on disk and in memory. getOrLoad reads through the cache, put writes
 * through it, and remove and clearPrefs update or empty the cache after the write. The cache sits
 * behind a SoftReference, so the garbage collector may drop it, and later reads then reload from
 * the file.
 */
package com.android.opensdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

class PrefsCache {

    /**
     * Maps a namespace name to a map of key to value. When it is null or cleared, nothing is
     * cached and lookups fall through to the preferences file.
     */
    private static SoftReference<Map<String, Map<String, Object>>> cache = null;

    /**
     * Returns null for a null context. contains then answers false, the read helpers return their
     * default, and remove and put return without writing.
     */
    private static SharedPreferences getPrefs(Context context, String name) {
        return context == null ? null
                :
                context.getSharedPreferences(cacheKey(name), Context.MODE_PRIVATE);
    }

    private static String cacheKey(String name) {
        return TextUtils.isEmpty(name) ? XorStringDecoder.decode("", "") : name;
    }

    static boolean contains(Context context, String name, String key) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs != null && prefs.contains(key);
    }

    static Map<String, ?> getAll(Context context, String name) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs.getAll();
    }

    /**
     * A cache hit returns without touching disk. On a miss the loaded value is cached even when it
     * is null, but lookupCache cannot tell a cached null from a miss, so an absent key is reloaded
     * on every call. String.valueOf turns a null value into the text "null": a key missing from
     * the file yields "null", not an empty string.
     */
    static String getOrLoad(Context context, String name, String key, String type) {
        Object cval = lookupCache(name, key);
        if (cval != null) {
            return String.valueOf(cval);
        }
        Object v = loadValue(context, name, key, type);
        cacheValue(name, key, v);
        return String.valueOf(v);
    }

    static void remove(Context context, String name, String key) {
        SharedPreferences prefs = getPrefs(context, name);
        if (prefs == null) {
            return;
        }
        // apply writes asynchronously. The cache slot is then set to null, so the next getOrLoad
        // goes back to the file instead of serving the removed value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
        cacheValue(name, key, null);
    }

    static void clearPrefs(Context context, String name) {
        SharedPreferences.Editor editor = getPrefs(context, name).edit();
        editor.clear();
        editor.apply();
        // The namespace map is emptied but kept, so later cacheValue calls reuse it.
        clearCache(name);
    }

    /**
     * Serialized on the class lock. A value equal to the cached one returns early, so writing the
     * same value twice costs one disk write. A value never cached, or dropped with the soft cache,
     * is always written. Only Boolean, String, Integer, Long and Float reach the editor; any other
     * type applies an empty edit but is still cached.
     */
    static synchronized <T> void put(Context context, String namespace, String key, T newVal) {
        SharedPreferences prefs = getPrefs(context, namespace);
        if (prefs == null) {
            return;
        }
        if (newVal.equals(lookupCache(namespace, key))) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (newVal instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) newVal).booleanValue());
        }
        if (newVal instanceof String) {
            editor.putString(key, (String) newVal);
        }
        if (newVal instanceof Integer) {
            editor.putInt(key, ((Integer) newVal).intValue());
        }
        if (newVal instanceof Long) {
            editor.putLong(key, ((Long) newVal).longValue());
        }
        if (newVal instanceof Float) {
            editor.putFloat(key, ((Float) newVal).floatValue());
        }
        editor.apply();
        cacheValue(namespace, key, newVal);
    }

    /**
     * Each read helper returns def when there is no SharedPreferences, which happens when the
     * context is null.
     */
    private static boolean readBoolean(Context context, String name, String key, boolean def) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private static String readString(Context context, String name, String key, String def) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs == null ? def : prefs.getString(key, def);
    }

    private static long readLong(Context context, String name, String key, long def) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs == null ? def : prefs.getLong(key, def);
    }

    private static float readFloat(Context context, String name, String key, float def) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs == null ? def : prefs.getFloat(key, def);
    }

    private static int readInt(Context context, String name, String key, int def) {
        SharedPreferences prefs = getPrefs(context, name);
        return prefs == null ? def : prefs.getInt(key, def);
    }

    /**
     * The defaults passed below are never returned, because contains is checked first. A missing
     * key, or a type matching none of the decoded names, gives null. type is compared
     * case-insensitively in order and the first match wins.
     */
    private static Object loadValue(Context context, String namespace, String key, String type) {
        namespace = cacheKey(namespace);
        if (contains(context, namespace, key)) {
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readString(context, namespace, key, null);
            }
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readBoolean(context, namespace, key, false);
            }
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readInt(context, namespace, key, 0);
            }
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readLong(context, namespace, key, 0L);
            }
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readFloat(context, namespace, key, 0.0f);
            }
            if (type.equalsIgnoreCase(XorStringDecoder.decode("", ""))) {
                return readString(context, namespace, key, null);
            }
            return null;
        }
        return null;
    }

    private static void cacheValue(String name, String key, Object v) {
        // Rebuild the map when it was never created or the soft reference was cleared. Values
        // cached before collection are lost, which only costs a reload.
        if (cache == null || cache.get() == null) {
            cache = new SoftReference<>(new HashMap());
        }
        name = cacheKey(name);
        Map<String, Map<String, Object>> cacheMap = cache.get();
        if (cacheMap.get(name) == null) {
            cacheMap.put(name, new HashMap<>());
        }
        cacheMap.get(name).put(key, v);
    }

    private static Object lookupCache(String name, String key) {
        if (cache != null) {
            Map<String, Map<String, Object>> cacheMap = cache.get();
            if (cacheMap != null) {
                // A missing level, whether the reference, the outer map or the namespace map, ends
                // in null, the same result as a missing key.
                Map<String, Object> nap = cacheMap.get(cacheKey(name));
                if (nap != null) {
                    return nap.get(key);
                }
                return null;
            }
        }
        return null;
    }

    private static void clearCache(String name) {
        if (cache != null && cache.get() != null) {
            Map<String, Object> map = cache.get().get(cacheKey(name));
            if (map != null) {
                map.clear();
            }
        }
    }
}
