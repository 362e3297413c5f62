/*
 * Data source for WheelView; valid indexes run from 0 to getItemsCount() - 1.
 */
package com.talvotro.welove.views.wheelview;

/**
 * 滚轮的数据：条目数与第 index 条显示的文字。
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /** 最长一条的字符数，用于估算滚轮宽度。 */
    int getMaximumLength();
}
