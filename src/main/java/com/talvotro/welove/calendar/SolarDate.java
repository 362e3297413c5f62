/*
 * A Gregorian date value that converts to a lunar date and can be rebuilt from an instant. Both
 * directions work at noon in China's time zone, the zone LunarConverter.toSolar also uses, so a
 * round trip stays on the same day.
 */
package com.talvotro.welove.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A day of the Gregorian calendar (month 1 to 12).
 */
public class SolarDate {
    private final int year;
    private final int month;
    private final int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The same day in the Chinese lunar calendar.
     */
    public LunarConverter toLunar() {
        GregorianCalendar gregorian = new GregorianCalendar(LunarCalendar.CHINA);
        gregorian.clear();
        // GregorianCalendar months are 0-based; noon China time picks the instant that ICU then
        // reads.
        gregorian.set(year, month - 1, day, 12, 0, 0);
        android.icu.util.ChineseCalendar chinese = LunarCalendar.newChineseCalendar();
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        // The lunar year is named by the Gregorian year it starts in, so a January day before the
        // lunar new year gives the previous year. ICU's 0-based month is shifted back to 1 to 12.
        return new LunarConverter(
                chinese.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - LunarCalendar.EXTENDED_YEAR_OFFSET,
                chinese.get(android.icu.util.ChineseCalendar.MONTH) + 1,
                chinese.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH),
                chinese.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1);
    }

    static SolarDate fromMillis(long millis) {
        GregorianCalendar gregorian = new GregorianCalendar(LunarCalendar.CHINA);
        // The instant is read in China time, so an instant built as China noon yields that day
        // whatever the device's zone.
        gregorian.setTimeInMillis(millis);
        return new SolarDate(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH));
    }
}
