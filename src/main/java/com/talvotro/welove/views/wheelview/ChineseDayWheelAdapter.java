/*
 * Lists the days of one lunar month, getting the day count from LunarMonths once in the
 * constructor. Each day number is spelled as a tens prefix plus a digit.
 */
package com.talvotro.welove.views.wheelview;

/**
 * 某农历月的日子：初一到廿九或三十。
 */
public class ChineseDayWheelAdapter implements WheelAdapter {
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int dayCount;

    public ChineseDayWheelAdapter(int year, int month, boolean leapMonth) {
        this.dayCount = LunarMonths.daysInMonth(year, month, leapMonth);
    }

    /** 第 index 项的日子（1 起）。 */
    public int getDay(int index) {
        return index + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int day = getDay(index);
        // Whole tens are special-cased, since day % 10 - 1 would be -1. Other days combine tens
        // and digit: 1 gives 初一, 11 gives 十一, 21 gives 廿一.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    @Override
    public int getItemsCount() {
        return dayCount;
    }

    @Override
    public int getMaximumLength() {
        return 2;
    }
}
