/*
 * Static helpers for event times: a signed count of whole hours from a date to now, and a short
 * day-and-time label in the device locale.
 */
package com.dortanix.nba.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Whole hours from the date to now, rounded down: a date 30 minutes ahead gives -1.
     */
    public static long diffHour(Date date) {
        // floorDiv rounds toward minus infinity, so past and future dates both round down. For
        // example, 239 minutes ago gives 3 and 241 minutes ago gives 4. A null date throws.
        return Math.floorDiv(System.currentTimeMillis() - date.getTime(), 3600000L);
    }

    /**
     * Day and time in the device's time zone.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault()).format(date);
    }
}
