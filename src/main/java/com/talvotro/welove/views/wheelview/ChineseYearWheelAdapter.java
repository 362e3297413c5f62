/*
 * Lists Gregorian years from minYear to maxYear, labelling each with its sexagenary name computed
 * from the year number alone.
 */
package com.talvotro.welove.views.wheelview;

/**
 * 农历年份：minYear 到 maxYear，显示为天干地支纪年加公历年份，如“甲辰(2024)”。
 */
public class ChineseYearWheelAdapter implements WheelAdapter {
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private final int minYear;
    private final int maxYear;

    public ChineseYearWheelAdapter(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public int getYear(int index) {
        return minYear + index;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int year = getYear(index);
        // 公元 4 年为甲子年
        int cycle = ((year - 4) % 60 + 60) % 60;
        return GAN[cycle % 10] + ZHI[cycle % 12] + "(" + year + ")";
    }

    @Override
    public int getItemsCount() {
        return maxYear - minYear + 1;
    }

    @Override
    public int getMaximumLength() {
        // Eight characters fit two name characters plus a four-digit year in parentheses.
        return 8;
    }
}
