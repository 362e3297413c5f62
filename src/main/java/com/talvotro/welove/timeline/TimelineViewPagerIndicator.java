/*
 * Draws a page indicator for a pager: a centred row of grey dots, one per adapter page, plus a
 * yellow dot that slides between them as the pager scrolls. The scroll callbacks store the page
 * index and the fractional offset and then request a redraw. onDraw turns those two values into
 * the yellow dot's x position. Scroll events are also passed on to the scroll listeners in
 * pageIndicators, and selections go to the single selected-page listener.
 */
package com.talvotro.welove.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.home.view.ViewPager;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;

public class TimelineViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private ArrayList<SimpleViewPagerIndicator.OnPageScrollListener> pageIndicators;

    private int currentPage;
    private float positionOffset;

    private ViewPagerCompat viewPager;
    private SimpleViewPagerIndicator.OnPageSelectedListener pageSelectedListener;


    private Paint selectedPaint;
    private Paint unselectedPaint;
    private float radius;
    private float spacing;

    private int scrollState;


    public TimelineViewPagerIndicator(Context context){
        super(context);
        initPaints();
    }

    public TimelineViewPagerIndicator(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaints();
    }

    private void initPaints(){
        currentPage = 0;
        positionOffset = 0;

        selectedPaint = new Paint();
        selectedPaint.setColor(Color.parseColor("#FFDE62"));

        unselectedPaint = new Paint();
        unselectedPaint.setColor(Color.GRAY);

        radius = DensityUtil.dip2px(4);
        // The centre-to-centre distance is five radii, which leaves a gap of three radii between
        // neighbouring dots.
        spacing = radius * 5;

        pageIndicators = new ArrayList<>();
    }

    public void setViewPager(ViewPagerCompat viewPager){
        this.viewPager = viewPager;
        invalidate();
    }

    public void setOnPageSelectedListener(SimpleViewPagerIndicator.OnPageSelectedListener pageListener){
        this.pageSelectedListener = pageListener;
    }



    @Override
    public void onDraw(Canvas canvas){
        // Nothing is drawn until a pager with an adapter is set and the adapter has at least one
        // page.
        if(viewPager == null || viewPager.getAdapter() == null){
            return;
        }

        int count = viewPager.getAdapter().getCount();
        if(count == 0){
            return;
        }

        /**
         * 计算圆点开始绘制的坐标x
         */

        float startX = (getWidth() - (count - 1) * spacing) / 2;
        // The row is centred horizontally. Example: width 200 px, radius 8 px, so spacing is 40
        // px; with 3 pages startX = (200 − 2·40)/2 = 60 and the dots sit at 60, 100 and 140. The y
        // centre equals the radius, so each dot touches the view's top edge.
        float baseY = radius;

        float x = startX;

        //绘制所有的灰色圆点
        for(int i = 0; i < count; i++){
            canvas.drawCircle(x, baseY, radius, unselectedPaint);
            x += spacing;
        }

        //绘制当前页背景色圆点
        x = startX +  (currentPage + positionOffset) * spacing;
        // In that example, page 1 with offset 0.5 puts the yellow dot at 60 + 1.5·40 = 120,
        // halfway between the second and third dots. It is drawn after the grey ones so it covers
        // them.
        canvas.drawCircle(x, baseY, radius, selectedPaint);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Stored for onDraw, which adds the offset to this index to place the yellow dot between
        // two pages.
        currentPage = position;
        this.positionOffset = positionOffset;

        for(int i = 0; i < pageIndicators.size(); i++){
            SimpleViewPagerIndicator.OnPageScrollListener indicator = pageIndicators.get(i);
            if(indicator != null){
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

        if(pageSelectedListener != null){
            pageSelectedListener.onPageSelected(position);
        }

        // 0: scroll state idle
        if(scrollState == 0){
            // The dot snaps to the selected page here only while no scroll is in progress. During
            // a drag or settle, onPageScrolled keeps moving it, and snapping early would make it
            // jump before the scroll finishes.
            for(int i = 0; i < pageIndicators.size(); i++){
                SimpleViewPagerIndicator.OnPageScrollListener indicator = pageIndicators.get(i);
                if(indicator != null){
                    indicator.onPageScrolled(position, 0, 0);
                }
            }

            positionOffset = 0;

            currentPage = position;

            invalidate();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Read by onPageSelected to tell a selection made while idle from one that arrives during
        // a scroll.
        scrollState = state;

    }

}
