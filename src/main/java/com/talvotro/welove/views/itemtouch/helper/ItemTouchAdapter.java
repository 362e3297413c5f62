package com.talvotro.welove.views.itemtouch.helper;

/**
 * 支持拖动排序与滑动删除的列表适配器。
 */
public interface ItemTouchAdapter {
    /**
     * 一项从 fromPosition 被拖到 toPosition。
     *
     * @return 是否已移动
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /** 一项被滑走。 */
    void onItemDismiss(int position);
}
