/*
 * Dispatches content-provider style calls to one of four registered handlers, choosing the handler
 * whose module name equals the second part of the URI path. The list is filled, and each handler's
 * setup run, once in a static block when the class loads, while init must be called separately to
 * give every handler a Context. Unmatched URIs are logged and give 0 or null, and any throwable
 * from a handler is logged and mapped to the same defaults.
 */
package com.android.opensdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.module.CrashModule;
import com.android.opensdk.config.module.NetworkModule;
import com.android.opensdk.provider.SdkProvider;
import com.android.opensdk.storage.PrefsProvider;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderRouter implements ProviderContract {

    private static volatile ProviderRouter instance;
    private static WeakReference<Context> contextRef;
    /**
     * Written only in the static block below, before any lookup or init can iterate it.
     */
    private static List<ProviderContract> handlers = Collections
            .synchronizedList(new ArrayList<ProviderContract>());

    static {
        // Order matters: findHandler returns the first handler whose module name matches, so an
        // earlier entry wins when names repeat.
        handlers.add(new PrefsProvider());
        handlers.add(new SdkProvider());
        handlers.add(new CrashModule());
        handlers.add(new NetworkModule());
        for (ProviderContract handler : handlers) {
            handler.setup();
        }
    }

    private ProviderRouter() {
    }

    private ProviderContract findHandler(Uri uri) {
        if (uri == null)
            return null;
        String tag;
        String message;
        if (!isValidUri(uri)) {
            tag = XorStringDecoder.decode("", "");
            message = "";
        } else {
            // The path is split on a decoded separator and element 1 is used as the module name,
            // so a path with fewer than two parts cannot match.
            String[] parts = uri.getPath().split(XorStringDecoder.decode("", ""));
            if (parts.length < 2) {
                tag = XorStringDecoder.decode("", "");
                message = "";
            } else {
                String module = parts[1];
                if (TextUtils.isEmpty(module)) {
                    tag = XorStringDecoder.decode("", "");
                    message = "";
                } else {
                    // Names are compared exactly with equals; an unknown name falls through to the
                    // notice below.
                    for (ProviderContract handler : handlers) {
                        if (module.equals(handler.getModuleName())) {
                            return handler;
                        }
                    }
                    tag = XorStringDecoder.decode("", "");
                    message = "";
                }
            }
        }
        // Each non-matching branch ends here, logging one notice and returning null.
        SdkLogger.logNotice(tag, XorStringDecoder.decode(message, ""));
        return null;
    }

    /**
     * Each call with a non-null context replaces contextRef with a weak reference to its
     * application context; the instance itself is created once with double-checked locking on the
     * volatile field.
     */
    public static ProviderRouter getInstance(Context context) {
        if (context != null) {
            contextRef = new WeakReference<Context>(context.getApplicationContext());
        }

        if (instance == null) {
            synchronized (ProviderRouter.class) {
                if (instance == null) {
                    instance = new ProviderRouter();
                }
            }
        }
        return instance;
    }

    private boolean isValidUri(Uri uri) {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, query, insert and getType, this returns the handler's answer, or the
        // default (0 here, null for the others) when no handler matches or one throws.
        try {
            ProviderContract handler = findHandler(uri);
            if (handler != null) {
                return handler.update(uri, values, selection, selectionArgs);
            }
        } catch (Throwable e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), e);
        }

        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            ProviderContract handler = findHandler(uri);
            if (handler != null) {
                return handler.delete(uri, selection, selectionArgs);
            }
        } catch (Throwable e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), e);
        }

        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            ProviderContract handler = findHandler(uri);
            if (handler != null) {
                return handler.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        } catch (Throwable e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), e);
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            ProviderContract handler = findHandler(uri);
            if (handler != null) {
                return handler.insert(uri, values);
            }
        } catch (Throwable e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), e);
        }

        return null;
    }

    @Override
    public String getModuleName() {
        // The router is not in handlers, so findHandler never routes to it.
        return "";
    }

    @Override
    public String getType(Uri uri) {
        try {
            ProviderContract handler = findHandler(uri);
            if (handler != null) {
                return handler.getType(uri);
            }
        } catch (Throwable e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), e);
        }

        return null;
    }

    @Override
    public void setup() {

    }

    @Override
    public void init(Context context) {
        // Passes the context to each handler in registration order without keeping a copy here.
        for (ProviderContract handler : handlers) {
            handler.init(context);
        }
    }
}
