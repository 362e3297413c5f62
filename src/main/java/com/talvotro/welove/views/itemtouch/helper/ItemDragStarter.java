/*
 * Lets a drag handle ask its host to begin dragging that list item.
 */
package com.talvotro.welove.views.itemtouch.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项的拖动把手被按下时，请宿主开始拖动这一项（交给 ItemTouchHelper.startDrag）。
 */
public interface ItemDragStarter {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
