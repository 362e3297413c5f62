/*
 * Holds a lunar date as plain values and converts it to Gregorian through ICU's Chinese calendar.
 * toSolar first asks LunarCalendar.getLeapMonth whether the leap flag fits the year. It then sets
 * the ICU fields for noon of that day in China time and reads the instant back through
 * SolarDate.fromMillis in the same zone.
 */
package com.talvotro.welove.calendar;

/**
 * A day of the Chinese lunar calendar: the lunar year (named by the Gregorian year it starts in),
 * month 1 to 12, whether that month is the year's leap month, and day 1 to 30. toSolar gives the
 * Gregorian day.
 */
public class LunarConverter {
    private final int year;
    private final int month;
    private final int day;
    private final boolean leapMonth;

    public LunarConverter(int year, int month, int day, boolean leapMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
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

    public boolean isLeapMonth() {
        return leapMonth;
    }

    /**
     * The Gregorian day; a leap flag on a month that has no leap month in that year is taken as
     * the month itself.
     */
    public SolarDate toSolar() {
        // Example: month 5 with the flag set, in a year whose leap month follows month 4, gives
        // leap false, so the ordinary fifth month is used.
        boolean leap = leapMonth && LunarCalendar.getLeapMonth(year) == month;
        android.icu.util.ChineseCalendar chinese = LunarCalendar.newChineseCalendar();
        chinese.clear();
        chinese.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, year + LunarCalendar.EXTENDED_YEAR_OFFSET);
        // ICU months are 0-based, so month 1 becomes 0.
        chinese.set(android.icu.util.ChineseCalendar.MONTH, month - 1);
        chinese.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        chinese.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, day);
        // Noon here, with fromMillis reading in the same China zone, keeps the result on the
        // intended Gregorian day.
        chinese.set(android.icu.util.ChineseCalendar.HOUR_OF_DAY, 12);
        return SolarDate.fromMillis(chinese.getTimeInMillis());
    }
}
