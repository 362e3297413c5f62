/*
 * Shared helpers for LunarConverter and SolarDate: the Chinese calendar factory, the China time
 * zone both sides use, and the offset between Gregorian-named lunar years and ICU's extended
 * years. getLeapMonth finds a year's leap month by probing each month with ICU's leap flag set and
 * checking whether the calendar keeps it.
 */
package com.talvotro.welove.calendar;

import java.util.TimeZone;

/**
 * Facts about lunar years, computed with the platform's ICU Chinese calendar in China's time
 * zone (the calendar's reference).
 */
public class LunarCalendar {
    /**
     * Zone for the java.util Gregorian side; newChineseCalendar uses the same offset through ICU's
     * TimeZone, so both calendars agree on where a day starts.
     */
    static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");
    /** ICU counts Chinese years from 2637 BC: the lunar year starting in Gregorian 2000 is 4637. */
    static final int EXTENDED_YEAR_OFFSET = 2637;

    static android.icu.util.ChineseCalendar newChineseCalendar() {
        return new android.icu.util.ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * The month (1 to 12) that is followed by a leap month in the lunar year, or 0 when the year
     * has none.
     */
    public static int getLeapMonth(int year) {
        android.icu.util.ChineseCalendar chinese = newChineseCalendar();
        for (int month = 0; month < 12; month++) {
            chinese.clear();
            chinese.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
            chinese.set(android.icu.util.ChineseCalendar.MONTH, month);
            chinese.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, 1);
            chinese.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, 1);
            // Noon keeps the probed instant well inside the day, away from midnight; clear() above
            // drops the previous probe's fields.
            chinese.set(android.icu.util.ChineseCalendar.HOUR_OF_DAY, 12);
            // a leap month that does not exist is moved to another month when read back
            if (chinese.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1
                    && chinese.get(android.icu.util.ChineseCalendar.MONTH) == month
                    && chinese.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
                // MONTH is ICU's 0-based index, so a leap month following the fourth month (index
                // 3) returns 4.
                return month + 1;
            }
        }
        // All twelve probes were moved off their leap month, so the year has none.
        return 0;
    }
}
