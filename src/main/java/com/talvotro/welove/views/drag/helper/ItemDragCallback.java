/*
 * Sets up ItemTouchHelper for drag-only reordering that starts from a handle. Items may move in
 * all four directions in a grid and only vertically otherwise, and swiping is off. Each move over
 * an item of the same view type calls adapter.onItemMove, whose return value tells ItemTouchHelper
 * whether the move happened. The dragged view is dimmed; view holders that implement
 * ItemStateListener are told when they are picked up and when the gesture ends, and clearView
 * restores full alpha.
 */
package com.talvotro.welove.views.drag.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.talvotro.welove.views.itemtouch.helper.ItemTouchAdapter;
import com.talvotro.welove.views.itemtouch.helper.ItemStateListener;

/**
 * 驱动 itemtouch 包的 {@link ItemTouchAdapter}（打卡排序）的拖动排序。
 * 长按不触发拖动（由把手调用 startDrag），不支持滑动删除；拖动中的项半透明。
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private static final float ALPHA_FULL = 1.0f;
    private static final float ALPHA_DRAGGING = 0.7f;

    private final ItemTouchAdapter adapter;

    public ItemDragCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // A grid lets items cross columns, which needs the horizontal directions; lists
            // reorder only vertically.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags of 0 turn swiping off for every item.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves between different view types keeps an item from being dropped among items
        // of another type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Positions are read at the moment of the move; the adapter both moves the item and
        // reports whether it did.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the drag translation; alpha is then set on every frame.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // isCurrentlyActive is false while the item animates back after release, so it regains
            // full alpha during that animation.
            viewHolder.itemView.setAlpha(isCurrentlyActive ? ALPHA_DRAGGING : ALPHA_FULL);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with IDLE and a null holder when a gesture ends; the
        // instanceof check also rules out null. The holder is notified before super runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha is reset here as well, since clearView runs once the gesture and its release
        // animation are over and the view may later be rebound to another item.
        viewHolder.itemView.setAlpha(ALPHA_FULL);
        if (viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemClear();
        }
    }
}
