/*
 * ViewPager whose height follows its pages when the layout does not fix it. A requestLayout after
 * page content changes measures again.
 */
package com.talvotro.welove.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度不固定时按当前页内容的高度测量的 ViewPager（内容变化后 requestLayout 即可）
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height, such as a fixed size or a match-parent with a known parent, is used
        // as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each attached page is measured with unlimited height so it reports its full
                // content height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Keeps the tallest attached page: pages of 200 and 350 px give 350; with no
                // children the height stays 0.
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The result is passed on as an exact height, so the base ViewPager lays out at that
            // size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
