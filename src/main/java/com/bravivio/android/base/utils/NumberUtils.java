/*
 * Reads loosely typed values as numbers, and formats a double with a DecimalFormat pattern.
 */
package com.bravivio.android.base.utils;

import java.text.DecimalFormat;

/**
 * Lenient number reading: anything that does not read as a number is 0.
 */
public class NumberUtils {

    public static double formatToDouble(Object value) {
        try {
            // String.valueOf turns null into "null", which fails to parse and gives 0; " 2.5 "
            // gives 2.5.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int formatToInt(Object value) {
        // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
        return (int) formatToDouble(value);
    }

    public static long formatToLong(Object value) {
        return (long) formatToDouble(value);
    }

    public static String numberFormat(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
