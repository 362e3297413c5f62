/*
 * Thin subclass of the AndroidX ViewPager that adds no behaviour; the two constructors cover
 * creation from code and inflation from XML.
 */
package com.talvotro.welove.home.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页各处使用的 ViewPager
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
