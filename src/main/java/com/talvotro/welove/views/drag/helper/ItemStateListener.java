/*
 * ItemTouchCallback calls these on a ViewHolder that implements this interface, once when its drag
 * starts and once when it ends.
 */
package com.talvotro.welove.views.drag.helper;

/**
 * 由列表项的 ViewHolder 实现：开始拖动时高亮，放下时恢复。
 */
public interface ItemStateListener {
    void onItemSelected();

    void onItemCleared();
}
