/*
 * Converts dp to pixels and reads the current screen size from the display metrics of the
 * context's resources.
 */
package com.fentatia.weekend.util;

import android.content.Context;

/**
 * dp to pixel conversion and screen size in pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to nearest: 3dp at density 1.5 is
        // 4.5, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
