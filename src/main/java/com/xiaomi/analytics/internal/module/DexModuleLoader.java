/*
 * Runs analytics operations in code loaded at runtime from a package file on disk. The constructor
 * reads that file's version code and name. ensureLoaded builds a DexClassLoader over the file once
 * and calls a static initializer with the context and those values. Each operation then looks up a
 * static method by reflection and invokes it. Failures are logged and swallowed, and the queries
 * fall back to false or an empty string.
 */
package com.xiaomi.analytics.internal.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.Version;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.Log2;

import dalvik.system.DexClassLoader;

public class DexModuleLoader implements AnalyticsModule {
    private ClassLoader classLoader;
    private String dexPath;
    private String libraryPath;
    /**
     * volatile so a load finished on one thread is seen by others.
     */
    private volatile boolean loaded;
    private Context mContext;
    private int versionCode;
    private String versionName = "";

    public DexModuleLoader(Context context, String dexPath, String libraryPath) {
        mContext = ContextUtil.getAppContext(context);
        this.dexPath = dexPath;
        this.libraryPath = libraryPath;
        // Versions come from the archive file itself, not from an installed package, so they
        // describe the file at dexPath.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(dexPath, 1);
        versionCode = pi.versionCode;
        versionName = pi.versionName;
    }

    /**
     * Invokes the loaded code's static initializer with the context, version code and name. A
     * failure here is only logged, and ensureLoaded still marks the module loaded.
     */
    private void initRemote() {
        try {
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{Context.class, Integer.TYPE, String.class}).invoke(null, new Object[]{mContext, Integer.valueOf(versionCode), versionName});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public Version getVersion() {
        // A null versionName yields Version's defaults, 1.0.0.
        return new Version(versionName);
    }

    @Override
    public void ensureLoaded() {
        try {
            if (!loaded) {
                // Optimized output goes to a private app directory, and the parent is the system
                // class loader, so classes resolve from the file and the platform rather than from
                // the app's own class path.
                classLoader = new DexClassLoader(dexPath, mContext.getDir(StringHelper.decode(""), 0).getAbsolutePath(), libraryPath, ClassLoader.getSystemClassLoader());
                initRemote();
                // Set only after the initializer was attempted; if building the loader throws,
                // loaded stays false and the next call tries again.
                loaded = true;
                Log2.info(StringHelper.decode(""), StringHelper.decode(""));
            }
        } catch (Exception e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public void trackEvent(String event) {
        try {
            // Each operation first ensures loading, then resolves the class and method anew on
            // every call and invokes them statically with a null receiver. If no loader was ever
            // built, the call fails into the catch.
            ensureLoaded();
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String.class}).invoke(null, new Object[]{event});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public void trackEvents(String[] events) {
        try {
            ensureLoaded();
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String[].class}).invoke(null, new Object[]{events});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public void setDebugOn(boolean debugOn) {
        try {
            ensureLoaded();
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{Boolean.TYPE}).invoke(null, new Object[]{Boolean.valueOf(debugOn)});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public void setDefaultPolicy(String type, String policy) {
        try {
            ensureLoaded();
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String.class, String.class}).invoke(null, new Object[]{type, policy});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

    @Override
    public boolean queryBoolean(String key) {
        try {
            ensureLoaded();
            // The app's package name is passed along with the key; any failure returns false,
            // including a null or non-Boolean result.
            return ((Boolean) classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String.class, String.class}).invoke(null, new Object[]{mContext.getPackageName(), key})).booleanValue();
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
            return false;
        }
    }

    @Override
    public String queryString(String key) {
        try {
            ensureLoaded();
            // Falls back to an empty string on failure, but a null returned by the loaded code is
            // passed through as null.
            return (String) classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String.class, String.class}).invoke(null, new Object[]{mContext.getPackageName(), key});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
            return "";
        }
    }

    @Override
    public void deleteAllEvents(String type) {
        try {
            ensureLoaded();
            classLoader.loadClass(StringHelper.decode("")).getDeclaredMethod(StringHelper.decode(""), new Class[]{String.class}).invoke(null, new Object[]{type});
        } catch (Throwable e) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }
}
