package com.bd.sdk.opensdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name. The method names do not tell the type: getLayoutId gives a view id,
 * getStyleId a layout, getAnimId a style (as their callers use them).
 */
public class ResourceUtils {

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return identifier(context, name, "color");
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }
}
