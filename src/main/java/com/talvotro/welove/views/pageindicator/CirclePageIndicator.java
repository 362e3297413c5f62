/*
 * A row of dots below a ViewPager, with the current page's dot filled in white. Once bound, the
 * indicator is the pager's page-change listener. It keeps currentPage in step with onPageSelected
 * and passes every callback on to one optional outside listener. The page count comes from the
 * pager's adapter each time it is needed, and both measuring and drawing depend on it.
 */
package com.talvotro.welove.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页下方的一排圆点，当前页的圆点实心高亮。绑定 ViewPager 后由它接管页面切换监听，
 * 外部的监听用 setOnPageChangeListener 交给它转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    /**
     * Only one outside listener is kept; setting another replaces it, and null stops forwarding.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Dot radius is 3dp, so 6px at density 2. Dot spacing and the measured width are multiples
        // of it.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        pageFillPaint.setStyle(Paint.Style.FILL);
        pageFillPaint.setColor(Color.parseColor("#66FFFFFF"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again is a no-op, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detach from the old pager first, or it would keep driving this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        // Precondition: the pager must already have an adapter, since the number of dots comes
        // from it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The width depends on the page count, so a new layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            // Precondition: setViewPager must have been called first.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        // Unbound, or the adapter has been removed: treated as no pages, giving zero dots and just
        // padding in size.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The width holds count dots of diameter 2r plus (count − 1) gaps of 2r. With 3 pages and
        // r = 6px that is 36 + 24 + 1 = 61px plus padding, the 1 covering rounding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dot centres are 4r apart, one diameter plus one gap, matching the width worked out in
        // onMeasure.
        float distance = radius * 4;
        float total = (count - 1) * distance;
        // The row is centred on the view's middle: with 3 dots and r = 6, total = 48, so the first
        // centre is at width/2 − 24.
        float startX = getWidth() / 2f - total / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is not a valid index, no dot is filled.
            canvas.drawCircle(startX + i * distance, cy, radius, i == currentPage ? fillPaint : pageFillPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page reported by the pager becomes the highlighted dot before the outside listener
        // hears of it.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
