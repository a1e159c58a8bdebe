/*
 * Converts dp to pixels by display density, rounded half up.
 */
package com.xiaomi.gamecenter.wxwap.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dipToPx(Context context, int dip) {
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
