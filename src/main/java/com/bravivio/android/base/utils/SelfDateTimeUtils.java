/*
 * Formats epoch milliseconds as text with a SimpleDateFormat pattern, to the second by default,
 * and trims server date-time strings to the minute. The current-time helper goes through the same
 * formatter.
 */
package com.bravivio.android.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelfDateTimeUtils {

    public static String formatMillisecond(long millis) {
        return formatMillisecond(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMillisecond(long millis, String pattern) {
        // A new formatter is built on each call with the China locale, so callers share no
        // formatter; the time zone is the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The current time in the pattern, e.g. "yyyy年".
     */
    public static String getDateTimeStr(String pattern) {
        return formatMillisecond(System.currentTimeMillis(), pattern);
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" cut to the minute.
     */
    public static String formatDateMinute(String dateTime) {
        // Null and strings shorter than 16 characters come back unchanged; in yyyy-MM-dd HH:mm:ss
        // the first 16 characters hold the date, hour and minute.
        if (dateTime == null || dateTime.length() < 16) {
            return dateTime;
        }
        return dateTime.substring(0, 16);
    }
}
