package com.talvotro.videolib.videoeditor.ui.activity;

/**
 * 播放画面缩放变化的回调：x、y 方向相对原尺寸的缩放比例。
 */
public interface LayoutChangeListener {
    void onScaleChanged(float scaleX, float scaleY);
}
