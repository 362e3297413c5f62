/*
 * Toggle-based selection callback; SlideSelectRecyclerView uses it first when both are
 * implemented.
 */
package com.talvotro.welove.views.selectMultPhotoRecycler;

/**
 * 滑动多选时由适配器实现：切换一项的选中状态。
 */
public interface PhotoSelectCallback {
    void toggleSelect(int position);

    /** 这一项能否被选（如拍照入口不能）。 */
    boolean isSelectable(int position);
}
