/*
 * Formats and reads date strings in the client time zone from TimeZoneUtil, so a time written with
 * the default pattern by format reads back through parse to the same second.
 */
package com.talvotro.welove.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device's time zone.
 */
public class DateTimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat on each call, because one instance keeps parse and format state
        // and cannot be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZoneUtil.getClientTimeZone());
        return sdf.format(date);
    }

    /**
     * Now, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getFormatTime() {
        return format(new Date(), DEFAULT_PATTERN);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (or only "yyyy-MM-dd"); the epoch start when it cannot be read.
     */
    public static Date parse(String text) {
        if (text != null) {
            // The full pattern is tried first, because SimpleDateFormat.parse reads only a prefix:
            // the date-only pattern would accept a full timestamp and drop its time. Date-only
            // text fails the first pattern and gives midnight in the client zone.
            String[] patterns = {DEFAULT_PATTERN, "yyyy-MM-dd"};
            for (String pattern : patterns) {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                sdf.setTimeZone(TimeZoneUtil.getClientTimeZone());
                try {
                    return sdf.parse(text.trim());
                } catch (ParseException ignored) {
                }
            }
        }
        // Null or unreadable text gives the epoch start, never null, so callers can compare the
        // result without a null check.
        return new Date(0L);
    }
}
