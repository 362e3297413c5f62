/*
 * Feeds every touch to a GestureDetector and turns confirmed single taps into a listener call,
 * falling back to performClick when no listener is set.
 */
package com.talvotro.welove.views.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 报告单击的图片（区别于长按、滑动），用于全屏看图时切换工具栏。
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnSingleTapListener {
        void onSingleTapUp();
    }

    private OnSingleTapListener singleTapListener;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes without a second tap, so a
                // double tap never calls the listener.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapUp();
                    return true;
                }
                return performClick();
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume still reach the normal image view handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
