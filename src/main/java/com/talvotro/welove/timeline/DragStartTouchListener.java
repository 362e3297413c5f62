/*
 * Turns raw touches on a RecyclerView into two item-level callbacks, a tap and a long press, each
 * handed the ViewHolder under the finger. Every event the RecyclerView offers goes to one shared
 * GestureDetectorCompat, and the listener never intercepts, so scrolling and child views behave as
 * usual. Subclasses decide what a tap or a long press means.
 */
package com.talvotro.welove.timeline;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DragStartTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemLongPressed(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemTapped(RecyclerView.ViewHolder viewHolder);

    /**
     * Maps the gesture's coordinates to the child view under them, so touches between or outside
     * items find no child and trigger no callback.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (DragStartTouchListener.this.recyclerView != null) {
                View itemView = DragStartTouchListener.this.recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (itemView != null) {
                    DragStartTouchListener.this.onItemTapped(DragStartTouchListener.this.recyclerView.getChildViewHolder(itemView));
                }
                // The tap is consumed even when no item was hit.
                return true;
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (DragStartTouchListener.this.recyclerView != null) {
                View itemView = DragStartTouchListener.this.recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (itemView != null) {
                    DragStartTouchListener.this.onItemLongPressed(DragStartTouchListener.this.recyclerView.getChildViewHolder(itemView));
                }
            }
        }
    }

    public DragStartTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector needs the view's Context, so a null recyclerView throws
        // NullPointerException here.
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        // Returning false leaves the event stream with the RecyclerView, and the detector only
        // observes it.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
    }
}
