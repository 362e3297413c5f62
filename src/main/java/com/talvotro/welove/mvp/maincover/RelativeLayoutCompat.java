/*
 * A RelativeLayout whose onTouchEvent always returns false. Touches that reach it and are not
 * taken by a child pass back to its parent, and its own click listener is not fired by touch.
 */
package com.talvotro.welove.mvp.maincover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that does not handle click or touch events.
 */
public class RelativeLayoutCompat extends RelativeLayout {
    public RelativeLayoutCompat(Context context) {
        super(context);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
