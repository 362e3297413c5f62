/*
 * Handles drag-to-reorder and drag-to-delete for a photo grid through ItemTouchHelper. Moves go to
 * the adapter when it implements ItemMoveCallback. Dragging an item far enough down enters a
 * remove zone, which is reported through PhotoDragListener. Letting go there deletes the photo
 * from the shared items list and has the adapter add a placeholder. The dragging flag links these
 * steps: it becomes true once ItemTouchHelper asks for a release animation duration, and endDrag
 * resets it.
 */
package com.talvotro.welove.timeline;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.timeline.gallery.model.PhotoData;

import java.util.ArrayList;

public class PhotoDragCallback extends ItemTouchHelper.Callback {
    private PhotoDragListener dragListener;
    private PostFeedPhotoRVAdapter mAdapter;
    private ArrayList<PhotoData> mItems;
    private boolean dragging = false;

    interface PhotoDragListener {
        void onHoverStateChanged(RecyclerView.ViewHolder viewHolder, boolean hovering);

        void onRemoveZoneChanged(boolean inRemoveZone);
    }

    public PhotoDragCallback(ArrayList<PhotoData> items, PostFeedPhotoRVAdapter adapter) {
        this.mItems = items;
        this.mAdapter = adapter;
    }

    /**
     * ItemTouchHelper's own long-press detection never starts a drag, so a caller must start one
     * with startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Swipe flags are 0, so onSwiped is never reached.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids drag in all four directions, lists only up and down
        return makeMovementFlags(((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) ? 15 : 3, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // When either end is position 0 and the items list holds a null entry, the move is
        // reported as done but nothing is reordered.
        if (toPosition == 0 || fromPosition == 0) {
            if (this.mItems != null && this.mItems.contains(null)) {
                return true;
            }
        }
        if (recyclerView.getAdapter() instanceof ItemMoveCallback) {
            ((ItemMoveCallback) recyclerView.getAdapter()).moveItem(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when it animates an item after release, so
        // dragging turns true once the finger lifts, and onChildDraw deletes only in that state.
        this.dragging = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported here; endDrag reports its end.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && this.dragListener != null) {
            this.dragListener.onHoverStateChanged(viewHolder, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no listener set, super.onChildDraw is skipped, so the dragged item is not moved on
        // screen.
        if (this.dragListener == null) {
            return;
        }
        // Item dragged down into the delete area below the list
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - DensityUtil.dip2px(50.0F)) {
            // The zone starts at the list height minus the item's bottom minus the dip2px(50)
            // margin. With a 1000 px list, an item ending at 400 px and a 150 px margin, a
            // downward offset of 450 px or more is inside it.
            this.dragListener.onRemoveZoneChanged(true);
            if (this.dragging) {
                // After release, the item is hidden, removed from mItems when its position is in
                // range, and replaced by an adapter placeholder. Returning skips the default
                // drawing of the hidden view.
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                if (this.mItems != null && this.mItems.size() > viewHolder.getAdapterPosition()) {
                    this.mItems.remove(viewHolder.getAdapterPosition());
                }
                this.mAdapter.addPlaceholder();
                this.mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                endDrag(viewHolder);
                return;
            }
        } else {
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                this.dragListener.onHoverStateChanged(viewHolder, false);
            }
            this.dragListener.onRemoveZoneChanged(false);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void endDrag(RecyclerView.ViewHolder vh) {
        if (this.dragListener != null) {
            this.dragListener.onRemoveZoneChanged(false);
            this.dragListener.onHoverStateChanged(vh, false);
        }
        this.dragging = false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinding every item after the drag settles refreshes all positions, and endDrag then
        // clears the zone and hover states.
        recyclerView.getAdapter().notifyDataSetChanged();
        endDrag(viewHolder);
    }

    void setDragListener(PhotoDragListener dragListener) {
        this.dragListener = dragListener;
    }
}
