/*
 * Lists the integers from minValue to maxValue with a fixed unit appended; a null unit counts as
 * empty.
 */
package com.talvotro.welove.views.wheelview;

/**
 * minValue 到 maxValue 的整数，每项后面带单位（如“年”“月”“天”）。
 */
public class PeriodWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String unit;

    public PeriodWheelAdapter(int minValue, int maxValue, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) + unit;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Only maxValue's digits are counted; 1 to 30 with unit 天 gives 2 + 1 = 3.
        return Integer.toString(maxValue).length() + unit.length();
    }
}
