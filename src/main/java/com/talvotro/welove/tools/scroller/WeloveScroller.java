/*
 * A Scroller that ignores the duration callers ask for and runs every startScroll for its own
 * mDuration. Used through ScrollUtils, this fixes how long each ViewPager page change takes.
 */
package com.talvotro.welove.tools.scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * WeloveScroller
 */
public class WeloveScroller extends Scroller {

    /**
     * Duration in milliseconds, as Scroller uses; 1500 until setmDuration changes it.
     */
    private int mDuration = 1500;

    public WeloveScroller(Context context) {
        super(context);
    }

    public WeloveScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public WeloveScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is discarded: a request for 250 still runs for mDuration, 1500 by
        // default.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default duration; here it also
        // uses mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Affects only scrolls started after the call; a scroll already running keeps its duration.
     */
    public void setmDuration(int time) {
        mDuration = time;
    }

    public int getmDuration() {
        return mDuration;
    }
}
