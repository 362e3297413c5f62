/*
 * Callback for a crop range: one method each for a moved start or end, and one for both ends, each
 * receiving both current ratios.
 */
package com.talvotro.videolib.videoeditor.videocropper.view;

/**
 * 剪辑范围变化：比例是游标在整条缩略图上的位置（0 - 1），时间为毫秒。
 */
public interface CropRangeListener {
    void onStartChanged(float startRatio, float endRatio, long startTimeStampMs);

    void onEndChanged(float startRatio, float endRatio, long endTimeStampMs);

    void onRangeChanged(float startRatio, float endRatio, long startTimeStampMs, long endTimeStampMs);
}
