package com.bravivio.android.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes on the device's screen.
 */
public class DensityUtils {

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.625 is 26.25, which becomes
        // 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthInPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The height of the system's status bar in pixels, 24dp when the system does not tell.
     */
    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the system has no such dimension, which leads to the 24dp fallback.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dip2px(24);
    }

    /**
     * Pixels as scaled pixels (sp) at the user's font scale.
     */
    public static float px2sp(float px) {
        // For example, 42px at scaledDensity 3.0 is 14sp.
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
