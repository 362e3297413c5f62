package com.talvotro.videolib.videoeditor.ui.sticker.view;

import android.view.MotionEvent;

/**
 * 贴纸的触摸回调：按下选中、拖动中、松手（带松手时的大小与缩放）。
 */
public interface StickerDragListener {
    void onStickerSelected(StickerView stickerView, MotionEvent event);

    void onStickerDragged(StickerView stickerView, MotionEvent event);

    void onStickerReleased(StickerView stickerView, MotionEvent event, StickerView.StickerSnapshot snapshot);
}
