/*
 * Draws page dots for a pager: one gray dot per adapter page in a centered row, plus a white dot
 * that slides between them as the pager scrolls. The pager callbacks update currentPage and
 * pageOffset, pass scroll positions on to the added scroll listeners and trigger a redraw. Nothing
 * appears until setViewPager supplies a pager with an adapter.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.home.view.ViewPager;
import com.talvotro.welove.home.view.ViewPagerCompat;

import java.util.ArrayList;

public class SimpleViewPagerIndicator extends View
        implements ViewPager.OnPageChangeListener {

    public interface OnPageSelectedListener {
        public abstract void onPageSelected(int index);
    }

    private Paint selectedPaint;
    private Paint unselectedPaint;

    /**
     * Replaced in init by the dimension resource; spacing then becomes five radii, e.g. radius 6
     * gives 30 between centers.
     */
    private float dotRadius = 10;
    private float dotSpacing = 40;

    private int currentPage;
    /**
     * Fraction toward the next page from onPageScrolled; added to currentPage when placing the
     * white dot.
     */
    private float pageOffset;
    private ViewPagerCompat viewPager;

    private OnPageSelectedListener pageSelectedListener;

    /**
     * Last state from onPageScrollStateChanged; onPageSelected moves the dot itself only when it
     * is 0.
     */
    private int scrollState;

    private ArrayList<OnPageScrollListener> pageScrollListeners;

    public SimpleViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public SimpleViewPagerIndicator(Context activity, AttributeSet attrs) {
        super(activity, attrs);
        init();
    }

    private void init() {
        currentPage = 0;
        pageOffset = 0;
        selectedPaint = new Paint();
        selectedPaint.setColor(Color.WHITE);

        unselectedPaint = new Paint();
        unselectedPaint.setColor(Color.GRAY);

        dotRadius = getResources().getDimension(R.dimen.default_viewpager_indicator_radius);
        dotSpacing = dotRadius * 5;

        pageScrollListeners = new ArrayList<OnPageScrollListener>();
    }

    public void setViewPager(ViewPagerCompat viewPager) {
        this.viewPager = viewPager;
        invalidate();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener l) {
        pageSelectedListener = l;
    }

    public void addPageScrollListener(OnPageScrollListener listener) {
        // Null and already-added listeners (by equals) are ignored, so each listener is called
        // once per event.
        if (pageScrollListeners.indexOf(listener) < 0
                && null != listener) {
            pageScrollListeners.add(listener);
        }
    }

    public void removePageScrollListener(OnPageScrollListener listener) {
        pageScrollListeners.remove(listener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is set and it has at least one page.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // Centers the row: width 400, spacing 50 and 5 pages give (400 - 200) / 2 = 100, so dots
        // sit at 100, 150 ... 300.
        float leftOffset = (getWidth() - dotSpacing * (count - 1)) / 2f;
        // Centers sit one radius down, so dots touch the top edge.
        float topOffset = dotRadius;

        float dotX = leftOffset;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX, topOffset, dotRadius, unselectedPaint);
            dotX = dotX + dotSpacing;
        }

        // Drawn over the gray row: page 1 with offset 0.5 lands at 100 + 1.5 * 50 = 175, halfway
        // between two dots.
        float selectedOffset = leftOffset + (currentPage + pageOffset) * dotSpacing;
        canvas.drawCircle(selectedOffset, topOffset, dotRadius, selectedPaint);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        for (int index = 0; index < pageScrollListeners.size(); index++) {
            OnPageScrollListener listener = pageScrollListeners.get(index);
            if (null != listener) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        invalidate();

    }

    @Override
    public void onPageSelected(int position) {

        if (null != pageSelectedListener) {
            pageSelectedListener.onPageSelected(position);
        }
        // 0: the pager is idle
        if (scrollState == 0) {
            // The selection is applied directly: listeners receive the position with zero offset
            // and the dot jumps to it.
            for (int index = 0; index < pageScrollListeners.size(); index++) {
                OnPageScrollListener listener = pageScrollListeners.get(index);
                if (null != listener) {
                    listener.onPageScrolled(position, 0, 0);
                }
            }
            pageOffset = 0;
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    public interface OnPageScrollListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }
}
