/*
 * Changes how long ViewPager page changes take. It replaces the pager's private mScroller field,
 * found by reflection, with a WeloveScroller that uses an AccelerateInterpolator and a fixed
 * duration.
 */
package com.talvotro.welove.tools.scroller;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ScrollUtils
 */
public class ScrollUtils {

    /**
     * Holds the scroller from the latest call; each call replaces it, even for a different pager.
     */
    private static WeloveScroller mScroller;

    public static void controlViewPagerSpeed(Context mContext, ViewPager mViewPager, int duration) {
        try {
            // The name must match ViewPager's private field; if it is missing or cannot be set,
            // the exception is printed and the pager keeps its own scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mScroller = new WeloveScroller(mContext, new AccelerateInterpolator());
            mScroller.setmDuration(duration);
            scroller.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
