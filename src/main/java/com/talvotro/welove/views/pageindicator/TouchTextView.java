/*
 * Scrollable caption shown under a swipeable image pager, which decides who owns each drag. At
 * ACTION_DOWN, if the text can scroll, the parent is told not to intercept, so vertical drags
 * scroll the text. A clearly horizontal move hands the gesture back for paging, and lifting or
 * cancelling always releases the lock. Every event still reaches the normal TextView handling, so
 * taps and scrolling behave as usual.
 */
package com.talvotro.welove.views.pageindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 看大图页下方可滚动的描述文字：竖着拖时自己滚动，并且不让外层（翻页）抢走手势；
 * 横着拖时交给外层翻页；点一下仍是点击。
 */
public class TouchTextView extends AppCompatTextView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public TouchTextView(Context context) {
        this(context, null);
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform's touch slop, in pixels, is the distance a finger may move before it counts
        // as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Text that cannot scroll either way never blocks the parent, so paging works at
                // once.
                if (parent != null && canScrollVertically()) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // With a slop of 16px, a move of dx 20 and dy 5 hands the gesture back, while dx
                // 10 or dx 20 with dy 30 keeps it here.
                if (parent != null && dx > touchSlop && dx > dy) {
                    // 横向拖动：还给外层翻页
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    // Released on every lift or cancel, so the parent is never left unable to
                    // intercept the next gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Always passes on to TextView, which still scrolls the text and delivers clicks.
        return super.onTouchEvent(event);
    }

    private boolean canScrollVertically() {
        return canScrollVertically(1) || canScrollVertically(-1);
    }
}
