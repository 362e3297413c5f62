/*
 * Moves the DynamicLine under the page titles as the ViewPager scrolls. Each callback records the
 * scroll position, offset or current item. updateLine then turns these into the line's edges,
 * using equal tab widths with a 24dp line centered in each tab.
 */
package com.zhihu.matisse.ui.view.flexindicator;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zhihu.matisse.utils.DisplayUtils;

import java.util.ArrayList;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener{

    private DynamicLine line;
    private int scrollPosition = 0;
    private float positionOffset = 0;
    private int textCount;
    private int lineWidth;
    private int tabWidth;
    private int lineOffset;
    private int selectedPage;
    private ViewPager viewPager;
    private ViewPagerTitle titleView;
    private ArrayList<TextView> textViews;


    public IndicatorPageListener(ViewPager pager, DynamicLine line,int titleTotalWidth,ViewPagerTitle titleView) {
        this.titleView = titleView;
        this.viewPager = pager;
        this.line = line;
        textViews = titleView.getTextView();
        textCount = textViews.size();
        lineWidth = DisplayUtils.dp2px(pager.getContext(),24);
        // A width of 1080 px over 3 titles gives tabWidth 360, and a 72 px line leaves lineOffset
        // 144. With no titles, this division throws.
        tabWidth = titleTotalWidth / textCount;
        lineOffset = (tabWidth - lineWidth)/2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.scrollPosition = position;
        this.positionOffset = positionOffset;
        updateLine();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = viewPager.getCurrentItem();
        titleView.setCurrentItem(position);
        updateLine();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        selectedPage = viewPager.getCurrentItem();
        updateLine();
    }

    private void updateLine() {
        // The drag heads toward the earlier page, so the left edge follows position plus offset
        // while the right edge stays at the selected tab's line end. For example, selected 1,
        // position 0 and offset 0.75 give 414 to 576.
        if (selectedPage > scrollPosition) { // 向左滑动
            line.setLineBounds(scrollPosition * tabWidth + positionOffset * tabWidth + lineOffset
                   , ((selectedPage + 1) * tabWidth  ) - lineOffset);
        } else {
            // Capping at 0.5 lets the right edge reach the next tab's line end halfway through the
            // drag. From tab 0, offset 0.25 gives 144 to 396, and 0.5 or more gives 144 to 576.
            if (positionOffset > 0.5) {
                positionOffset = (float) 0.5;
            }
                line.setLineBounds((selectedPage * tabWidth
                                + lineOffset) ,
                        (scrollPosition + (positionOffset * 2)) * tabWidth
                                + lineOffset + lineWidth);
        }
    }


}
