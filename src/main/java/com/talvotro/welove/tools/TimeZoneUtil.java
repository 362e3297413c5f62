/*
 * Gives the fixed server zone, the current device zone, and the device's present offset from UTC
 * in minutes.
 */
package com.talvotro.welove.tools;

import java.util.TimeZone;

/**
 * The two time zones of the app: the server writes and reads times in China Standard Time,
 * the screens show them in the device's own zone.
 */
public class TimeZoneUtil {
    /**
     * A fixed offset with no daylight saving, so server times never shift during the year.
     */
    private static final TimeZone SERVER_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

    public static TimeZone getServerTimeZone() {
        return SERVER_TIME_ZONE;
    }

    /**
     * Read on every call, so a change of the device's zone is seen at once.
     */
    public static TimeZone getClientTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * The device's offset from UTC now, in minutes (daylight saving included), e.g. 480 for
     * China.
     */
    public static int getUTCOffset() {
        // Milliseconds are divided by 60000 with truncation: a zone at minus 3:30 gives -210.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    }
}
