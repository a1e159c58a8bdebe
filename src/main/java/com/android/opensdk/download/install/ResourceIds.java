package com.android.opensdk.download.install;

import android.content.Context;

/**
 * Looks up the app's resources by name, by kind; 0 when there is none.
 */
public class ResourceIds {

    private static int getIdentifier(Context context, String name, String type, String packageName) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** A string. */
    public static int getResourceIdByKey(Context context, String name) {
        return getIdentifier(context, name, "string", context.getPackageName());
    }

    /** A layout. */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "layout", context.getPackageName());
    }

    /** A view id. */
    public static int getResourceIdByTag(Context context, String name) {
        return getIdentifier(context, name, "id", context.getPackageName());
    }

    /** A colour. */
    public static int getResourceIdByCode(Context context, String name) {
        return getIdentifier(context, name, "color", context.getPackageName());
    }

    /** A style. */
    public static int getResourceIdByName(Context context, String name) {
        return getIdentifier(context, name, "style", context.getPackageName());
    }

    /** A drawable of the given package. */
    public static int getResourceIdInPackage(Context context, String name, String packageName) {
        return getIdentifier(context, name, "drawable", packageName);
    }

    /** An attribute of the given package. */
    public static int getResourceIdByKeyInPackage(Context context, String name, String packageName) {
        return getIdentifier(context, name, "attr", packageName);
    }
}
