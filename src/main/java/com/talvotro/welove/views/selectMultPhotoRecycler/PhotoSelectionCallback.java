/*
 * Explicit set-and-query selection callback used by SlideSelectRecyclerView for slide selection.
 */
package com.talvotro.welove.views.selectMultPhotoRecycler;

/**
 * 滑动多选时由适配器实现：设置并查询一项的选中状态。
 */
public interface PhotoSelectionCallback {
    void setItemSelected(int position, boolean isSelected);

    boolean isSelected(int position);
}
