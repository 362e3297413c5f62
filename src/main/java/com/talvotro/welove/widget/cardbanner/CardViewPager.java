/*
 * Plain ViewPager carrying two flags, forceDestroy and keepNearbyPages, that this class itself
 * never reads; they are stored for the code that manages its pages.
 */
package com.talvotro.welove.widget.cardbanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 卡片式的循环翻页。forceDestroy 为 true 时（例如换数据时）页面照常销毁；
 * 否则保留当前页左右附近的页面，让两侧的卡片一直可见。
 */
public class CardViewPager extends ViewPager {

    /** 为 true 时 LoopPagerAdapter 不保留附近页面，照常销毁 */
    public boolean forceDestroy;
    /**
     * Starts true, so nearby pages are kept until this is turned off.
     */
    private boolean keepNearbyPages = true;

    public CardViewPager(Context context) {
        super(context);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean keepNearbyPages() {
        return keepNearbyPages;
    }

    public void setKeepNearbyPages(boolean keepNearbyPages) {
        this.keepNearbyPages = keepNearbyPages;
    }
}
