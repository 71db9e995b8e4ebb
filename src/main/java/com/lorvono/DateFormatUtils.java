/*
 * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm" text with US digits, and tests for today
 * by comparing only that text's date part.
 */
package com.lorvono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** Whether the time falls on today's date. */
    public static boolean isToday(long millis) {
        // The first ten characters are "yyyy-MM-dd", so 23:59 and 00:01 of the next day differ
        // here.
        return formatDate(millis).substring(0, 10).equals(formatDate(System.currentTimeMillis()).substring(0, 10));
    }
}
