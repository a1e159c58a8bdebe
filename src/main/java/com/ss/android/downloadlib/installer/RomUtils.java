package com.ss.android.downloadlib.installer;

import android.os.Build;

/** The phone's ROM, by its maker. */
public class RomUtils {
    public static String getRomName() {
        return Build.MANUFACTURER;
    }
}
