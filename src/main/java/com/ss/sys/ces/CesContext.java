package com.ss.sys.ces;

import android.content.Context;

/** The device-info part's shared state: the app context, and whether the remote switches were read. */
public class CesContext {
    public static Context context;
    public static boolean configParsed;
}
