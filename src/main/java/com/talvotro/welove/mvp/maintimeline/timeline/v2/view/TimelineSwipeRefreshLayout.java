/*
 * Extends the pull-to-refresh layout so a caller can switch off its own refresh gesture and
 * instead receive each finger movement as a pixel delta. While interception is off, every touch
 * goes to the parent's refresh handling. Once setInterceptEnabled(true) is called, a down event
 * records the start point, and each move reports dx and dy since the previous event to the
 * registered ScrollListener; the layout then claims the event.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TimelineSwipeRefreshLayout extends SwipeRefreshLayout {

    private static final String TAG = TimelineSwipeRefreshLayout.class.getSimpleName();

    /**
     * When false, onTouchEvent defers entirely to the parent; only setInterceptEnabled changes it.
     */
    private boolean interceptEnabled = false;
    private float lastX, lastY, unusedOffset = 0f, scrollY = 0f;

    public TimelineSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimelineSwipeRefreshLayout(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return super.onTouchEvent(ev);
        } else {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    Log.e(TAG, "111  scrollY:" + scrollY + " , sy: "+ lastY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the previous event, not from the down point: moving
                    // from y=100 to y=130 and then to y=125 reports dy=30 and then dy=-5.
                    float dx = ev.getX() - lastX;
                    float dy = ev.getY() - lastY;


                    if (scrollListener !=null){
                        scrollListener.onScroll(dx,dy);
                    }
                    lastX = ev.getX();
                    lastY = ev.getY();


                    Log.e(TAG, "1112222 scrollY:" + scrollY + " , dy:"+ dy+" ,lastY: "+lastY);
                    break;
            }
            // Always true in this branch, so up and cancel events are consumed too and the
            // parent's refresh logic never sees the gesture.
            return interceptEnabled;
        }
    }

    /**
     * 设置是否拦截父 view 的 touch 事件
     */
    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    private ScrollListener scrollListener;

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Called once per move event. A positive dy means the finger moved down the screen.
     */
    public interface ScrollListener{
        void onScroll(float dx, float dy);
    }

}
