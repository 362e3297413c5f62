/*
 * Turns a RecyclerView into a drag-to-select surface. The caller starts a session with
 * selectPosition; from then on the view takes every touch move itself, finds the item under the
 * finger and keeps exactly the items between the start and that item changed. The shared state is
 * a set of changed positions. change() both applies a change through the adapter's callback and
 * records or removes the position, so moving back past an item changes it back. The session ends
 * on finger up or cancel.
 */
package com.talvotro.welove.views.selectMultPhotoRecycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 可滑动多选的照片网格：长按一张后（selectPosition），手指不抬起滑过的照片都随之切换选中，
 * 滑回去则恢复。适配器需实现 {@link PhotoSelectCallback} 或 {@link PhotoSelectionCallback}。
 */
public class SlideSelectRecyclerView extends RecyclerView {

    private boolean slideSelecting;
    private int startPosition = NO_POSITION;
    private boolean selectTarget;
    /**
     * Positions changed in this session; an item is in the set exactly while change() has altered
     * it and not yet reverted it.
     */
    private final Set<Integer> changedPositions = new HashSet<>();

    public SlideSelectRecyclerView(Context context) {
        super(context);
    }

    public SlideSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 从 position 开始滑动多选。
     *
     * @param active 是否进入滑动多选
     */
    public void selectPosition(boolean active, int position) {
        slideSelecting = active;
        changedPositions.clear();
        startPosition = active ? position : NO_POSITION;
        if (!active || position == NO_POSITION) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof PhotoSelectionCallback) {
            // Every item slid over gets the opposite of the start item's current state: starting
            // on an unselected item selects, starting on a selected one deselects.
            selectTarget = !((PhotoSelectionCallback) adapter).isSelected(position);
        }
        change(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While selecting, intercepting keeps child views from consuming the moves, so every move
        // reaches onTouchEvent.
        return slideSelecting || super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!slideSelecting) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves over gaps or padding find no child and leave the range as it was.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = getChildAdapterPosition(child);
                    if (position != NO_POSITION) {
                        updateRange(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideSelecting = false;
                startPosition = NO_POSITION;
                changedPositions.clear();
                return true;
            default:
                return true;
        }
    }

    /** 让 startPosition 到 position 之间的项处于切换后的状态，其余的恢复。 */
    private void updateRange(int position) {
        int from = Math.min(startPosition, position);
        int to = Math.max(startPosition, position);
        // Iterates over a copy because change() removes reverted positions from the set.
        for (Integer changed : new HashSet<>(changedPositions)) {
            // Example: start 3, range grown to 6, finger back at 4; positions 5 and 6 are
            // reverted, while 3 and 4 stay changed.
            if (changed < from || changed > to) {
                change(changed);
            }
        }
        for (int i = from; i <= to; i++) {
            if (!changedPositions.contains(i)) {
                change(i);
            }
        }
    }

    private void change(int position) {
        Adapter<?> adapter = getAdapter();
        boolean undo = changedPositions.contains(position);
        // An adapter implementing both interfaces is handled by the toggle callback; toggling an
        // item a second time restores it, which is how an undo works on this path.
        if (adapter instanceof PhotoSelectCallback) {
            PhotoSelectCallback callback = (PhotoSelectCallback) adapter;
            // Non-selectable items are neither changed nor recorded, so they are skipped again on
            // every later pass.
            if (!callback.isSelectable(position)) {
                return;
            }
            callback.toggleSelect(position);
        } else if (adapter instanceof PhotoSelectionCallback) {
            // An item already at the target state is left alone and not recorded, so sliding back
            // past it will not flip it.
            if (!undo && ((PhotoSelectionCallback) adapter).isSelected(position) == selectTarget) {
                return;
            }
            ((PhotoSelectionCallback) adapter).setItemSelected(position, undo != selectTarget);
        } else {
            return;
        }
        if (undo) {
            changedPositions.remove(position);
        } else {
            changedPositions.add(position);
        }
    }
}
