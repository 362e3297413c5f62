/*
 * Builds a ViewPager over caller-supplied page views with a row of dots below it. Setters only
 * store values; initPager clears the layout and builds pager, dot row and dots from them, so
 * settings changed later need another initPager. The pager's adapter and the dot row share
 * pageViews, and each page change recolours the dots through updateDots.
 */
package com.talvotro.welove.views.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页面板：上面是一组可左右翻的页面，下面一排圆点指示当前页。
 * 先用 setPageViews 与各个尺寸 setter 配置，最后 initPager 建出视图。
 */
public class DotPagerView extends RelativeLayout {

    private final List<View> pageViews = new ArrayList<>();
    /**
     * The pager takes this id and the dot row this plus one; the row's BELOW rule finds the pager
     * by it, so it must not clash with another child.
     */
    private int firstGroupId = 1;
    private int dotIdBase = 1000;
    private int viewPagerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int viewPagerMarginTop;
    private int pageControlWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int pageControlMarginTop;

    private ViewPager viewPager;
    private LinearLayout pageControl;

    public DotPagerView(Context context) {
        super(context);
    }

    public DotPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 翻页视图的 id；圆点一排的 id 为它加一。 */
    public void setFirstGroupId(int firstGroupId) {
        this.firstGroupId = firstGroupId;
    }

    /**
     * @param views     各页视图
     * @param dotIdBase 圆点视图 id 的起始值，第 i 个圆点为 dotIdBase + 1 + i
     */
    public void setPageViews(List<View> views, int dotIdBase) {
        // The list is copied; null gives zero pages and so no dots.
        pageViews.clear();
        if (views != null) {
            pageViews.addAll(views);
        }
        this.dotIdBase = dotIdBase;
    }

    public void setViewPagerHeight(int height) {
        this.viewPagerHeight = height;
    }

    public void setViewPagerMarginTop(int marginTop) {
        this.viewPagerMarginTop = marginTop;
    }

    public void setPageControlWidth(int width) {
        this.pageControlWidth = width;
    }

    public void setPageControlMarginTop(int marginTop) {
        this.pageControlMarginTop = marginTop;
    }

    public void initPager(Context context) {
        // Clearing first lets initPager run again without stacking a second pager and dot row.
        removeAllViews();

        viewPager = new ViewPager(context);
        viewPager.setId(firstGroupId);
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight);
        pagerParams.topMargin = viewPagerMarginTop;
        addView(viewPager, pagerParams);

        pageControl = new LinearLayout(context);
        pageControl.setId(firstGroupId + 1);
        pageControl.setOrientation(LinearLayout.HORIZONTAL);
        pageControl.setGravity(android.view.Gravity.CENTER);
        LayoutParams controlParams = new LayoutParams(pageControlWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlParams.addRule(BELOW, viewPager.getId());
        controlParams.addRule(CENTER_HORIZONTAL);
        controlParams.topMargin = pageControlMarginTop;
        addView(pageControl, controlParams);

        // Dots are 6 dp with half that as margin on each side, so neighbours sit 6 dp apart; at
        // density 3 that is 18 px dots 18 px apart.
        int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageViews.size(); i++) {
            View dot = new View(context);
            // With dotIdBase 1000 and three pages the dots get ids 1001, 1002 and 1003.
            dot.setId(dotIdBase + 1 + i);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotParams.leftMargin = dotSize / 2;
            dotParams.rightMargin = dotSize / 2;
            pageControl.addView(dot, dotParams);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same view objects are reused for every instantiation; a page is detached
                // from any earlier parent first because a view that still has a parent cannot be
                // added to another.
                View page = pageViews.get(position);
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The page leaves the pager but stays in pageViews for the next instantiateItem.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        // Page 0 is highlighted by hand because no page-selected event arrives for the starting
        // page.
        updateDots(0);
    }

    private void updateDots(int selected) {
        // Each call gives every dot a new drawable; a selected index outside the range leaves
        // every dot in the unselected colour. It relies on pageControl, which exists only after
        // initPager.
        for (int i = 0; i < pageControl.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.parseColor("#FF6E8C") : Color.parseColor("#D8D8D8"));
            pageControl.getChildAt(i).setBackground(circle);
        }
    }
}
