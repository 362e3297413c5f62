/*
 * Lists the months of one lunar year, with the leap month found once through LunarMonths; getMonth
 * and isLeapMonth map a wheel index back to a month number and a leap flag.
 */
package com.talvotro.welove.views.wheelview;

/**
 * 某农历年的月份：12 个月，有闰月的年份 13 个，闰月排在同名的月份后面（如“四月”“闰四月”“五月”）。
 */
public class ChineseMonthWheelAdapter implements WheelAdapter {
    private static final String[] NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    private final int leapMonth;

    public ChineseMonthWheelAdapter(int year) {
        this.leapMonth = LunarMonths.leapMonth(year);
    }

    /** 第 index 项的月份（1 - 12，闰月与同名月份相同）。 */
    public int getMonth(int index) {
        // Example with leap month 4: indexes 0 to 3 give months 1 to 4, index 4 gives 4 again as
        // the leap month, index 5 gives 5, and index 12 gives 12.
        if (leapMonth > 0 && index >= leapMonth) {
            return index;
        }
        return index + 1;
    }

    /** 第 index 项是否为闰月。 */
    public boolean isLeapMonth(int index) {
        return leapMonth > 0 && index == leapMonth;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        String name = NAMES[getMonth(index) - 1];
        return isLeapMonth(index) ? "闰" + name : name;
    }

    @Override
    public int getItemsCount() {
        return leapMonth > 0 ? 13 : 12;
    }

    @Override
    public int getMaximumLength() {
        // Three characters cover a leap name such as 闰四月.
        return 3;
    }
}
