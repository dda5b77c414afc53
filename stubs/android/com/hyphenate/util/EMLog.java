/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: its log
 * helper, writing to the Android log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
