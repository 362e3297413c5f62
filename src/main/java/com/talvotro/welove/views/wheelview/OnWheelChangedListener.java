/*
 * Receives selection index changes from WheelView, whether from touch or from setCurrentItem.
 */
package com.talvotro.welove.views.wheelview;

/**
 * 滚轮选中项变化：旧的与新的下标。
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
