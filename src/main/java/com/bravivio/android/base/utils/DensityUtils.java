package com.bravivio.android.base.utils;

import android.content.res.Resources;

/**
 * Sizes on the device's screen.
 */
public class DensityUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthInPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
