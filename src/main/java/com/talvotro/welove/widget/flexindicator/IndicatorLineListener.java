/*
 * Stretches and shrinks the DynamicLine under the title tabs as the ViewPager scrolls. Each pager
 * callback records either the scroll position or the settled page, then updateLine turns these
 * into left and right line bounds in pixels. Tab width is the width passed in divided by the
 * number of title TextViews. onPageSelected also tells ViewPagerTitle which tab to highlight.
 */
package com.talvotro.welove.widget.flexindicator;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.tools.DensityUtil;
import com.zhihu.matisse.ui.view.flexindicator.DynamicLine;

import java.util.ArrayList;

/**
 * ViewPager -- onPageScrolled 动态调整下划线 Listener
 */
public class IndicatorLineListener implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    /**
     * Item数量
     */
    private int itemCount;

    /**
     * 收缩条最短长度
     */
    private int horizontalPadding;

    /**
     * 手指离开之后 当前页面位置
     */
    private int currentPage;

    /**
     * 每个tab的宽度
     */
    private int itemWidth;

    /**
     * 收缩条距离tab边缘的距离
     */
    private int lineMargin;

    /**
     * 收缩条View本身
     */
    private DynamicLine lineView;

    /**
     * 滑动position
     */
    private int scrollPosition = 0;

    private float positionOffset = 0;

    private ViewPagerTitle titleView;

    /**
     * 标题
     */
    private ArrayList<TextView> textViews;

    /**
     * 构造
     *
     * @param viewPager
     * @param lineView
     * @param width
     * @param titleView
     */
    public IndicatorLineListener(ViewPager viewPager, DynamicLine lineView, int width, ViewPagerTitle titleView) {
        this.titleView = titleView;
        this.viewPager = viewPager;
        this.lineView = lineView;
        this.textViews = titleView.getTextView();
        this.itemCount = textViews.size();
        this.horizontalPadding = DensityUtil.dip2px(24);
        this.itemWidth = width / itemCount; // tab 的长度
        // This margin centres a line horizontalPadding pixels long inside one tab.
        this.lineMargin = (itemWidth - horizontalPadding) / 2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.scrollPosition = position;
        this.positionOffset = positionOffset;
        updateLine();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // currentPage is refreshed only here and in onPageSelected, so between those calls it
        // holds the last settled page while the scroll values keep changing.
        currentPage = viewPager.getCurrentItem();
        updateLine();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = viewPager.getCurrentItem();
        titleView.setCurrentItem(position);
        updateLine();
    }

    private void updateLine() {
        // The current page lies right of the scroll position. The right edge stays at the current
        // tab's right minus the margin, and the left edge follows the scroll.
        if (currentPage > scrollPosition) {
            float scroll = scrollPosition + positionOffset;
            lineView.setLineBounds(itemWidth * scroll + lineMargin, itemWidth * (currentPage + 1) - lineMargin);
        } else {
            // Otherwise the left edge stays on the current tab and the right edge moves at twice
            // the scroll speed. Clamping the offset (which also overwrites the field) at 0.5 makes
            // the right edge reach the next tab halfway through the swipe. With itemWidth 200,
            // margin 64, padding 72, currentPage 0 and offset 0.25, the right edge is
            // 200*0.5+64+72 = 236; from offset 0.5 on it stays at 336.
            if (positionOffset > 0.5f) {
                positionOffset = 0.5f;
            }
            float scroll = scrollPosition + positionOffset * 2;
            lineView.setLineBounds(itemWidth * currentPage + lineMargin, itemWidth * scroll + lineMargin + horizontalPadding);
        }
    }
}
