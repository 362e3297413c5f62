/*
 * Lets code force this list's height. While measureHeight is positive, onMeasure replaces the
 * parent's height spec with an exact one of that many pixels; otherwise the parent's spec passes
 * through unchanged.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose height can be set from code; setMeasureHeight then requestLayout. A height of
 * 0 or less measures as usual.
 */
public class CompatRecyclerView extends RecyclerView {

    private int measureHeight;

    public CompatRecyclerView(Context context) {
        super(context);
    }

    public CompatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The value is in pixels, as given to makeMeasureSpec, and it stays in force until set again.
     */
    public void setMeasureHeight(int measureHeight) {
        this.measureHeight = measureHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (measureHeight > 0) {
            // EXACTLY fixes the height regardless of content; for example, 600 gives a list 600 px
            // tall even with only two rows.
            heightSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
