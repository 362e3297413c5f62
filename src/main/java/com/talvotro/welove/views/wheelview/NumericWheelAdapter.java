/*
 * Lists the integers from minValue to maxValue as decimal strings; 1 to 12 gives twelve items, and
 * a range with max below min has no valid index.
 */
package com.talvotro.welove.views.wheelview;

/**
 * minValue 到 maxValue 的整数。
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Both ends are measured because a negative minimum can be longer; -10 to 5 gives 3.
        return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
    }
}
