package com.ss.sys.ces.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public class DisplayInfo {
    private static String cachedTag = XorStringDecoder.decode("", "");
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static int density = 0;
    public static int densityDpi = 0;
    private static int xdpi = 0;
    private static int ydpi = 0;

    public static void collectDisplayInfo(Context context) {
        readScreenSize(context);
        readDensity(context);
        readXyDpi(context);
    }

    private static void readScreenSize(Context context) {
        try {
            Display display = ((WindowManager) context.getSystemService(XorStringDecoder.decode("", ""))).getDefaultDisplay();
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else if (Build.VERSION.SDK_INT >= 13) {
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    private static void readDensity(Context context) {
        if (context == null) {
            return;
        }
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            density = (int) displayMetrics.density;
            densityDpi = displayMetrics.densityDpi;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private static void readXyDpi(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            xdpi = (int) displayMetrics.xdpi;
            ydpi = (int) displayMetrics.ydpi;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
