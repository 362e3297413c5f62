/*
 * Answers lunar-calendar questions with an android.icu ChineseCalendar set to the first day of a
 * lunar month, then reads fields back. leapMonth probes each month with the leap flag set.
 * daysInMonth asks for the month's actual maximum day.
 */
package com.talvotro.welove.views.wheelview;

import android.icu.util.ChineseCalendar;

/**
 * 农历年、月的天数与闰月（用系统的 ChineseCalendar 计算）。
 */
final class LunarMonths {
    /** ChineseCalendar 的 EXTENDED_YEAR 比公历年份大 2637（农历年与其开始时的公历年对应）。 */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private LunarMonths() {
    }

    /**
     * @return 该农历年的闰月（1 - 12），没有闰月时为 0
     */
    static int leapMonth(int year) {
        for (int month = 1; month <= 12; month++) {
            ChineseCalendar cal = at(year, month, true);
            // A month counts as leap only if, after the calendar computes, the leap flag, the
            // month and the extended year are all still the ones that were set; for year 2024 the
            // expected extended year is 4661.
            if (cal.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && cal.get(ChineseCalendar.MONTH) == month - 1
                    && cal.get(ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
                return month;
            }
        }
        return 0;
    }

    /**
     * @return 农历某月（闰月时 leap 为 true）的天数，29 或 30
     */
    static int daysInMonth(int year, int month, boolean leap) {
        return at(year, month, leap).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    private static ChineseCalendar at(int year, int month, boolean leap) {
        ChineseCalendar cal = new ChineseCalendar();
        // clear() drops the fields of the current time, so only the values set below define the
        // date.
        cal.clear();
        cal.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        cal.set(ChineseCalendar.MONTH, month - 1);
        cal.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        cal.set(ChineseCalendar.DAY_OF_MONTH, 1);
        // 读一次字段，让日历按设置的值完成计算
        cal.get(ChineseCalendar.DAY_OF_MONTH);
        return cal;
    }
}
