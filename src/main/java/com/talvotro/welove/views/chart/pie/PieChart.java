/*
 * Draws a ring chart. onDraw fits a square ring, centered in the view, into the padded content
 * area and sums the non-negative slice values. It then sweeps one stroked arc per slice clockwise
 * from the top, each arc's angle proportional to its share. When the total is zero, a grey full
 * ring is drawn instead. setData copies the given slices into the chart's own list and requests a
 * redraw.
 */
package com.talvotro.welove.views.chart.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形饼图：每块按数值占比画一段圆弧，颜色取自每块自己的颜色。
 */
public class PieChart extends View {

    /** 默认的各块颜色，图例也按这个顺序取色。 */
    public static final int[] SLICE_COLORS = {
            Color.parseColor("#FF7C9C"),
            Color.parseColor("#FFB74D"),
            Color.parseColor("#81C784"),
            Color.parseColor("#64B5F6"),
            Color.parseColor("#BA68C8"),
            Color.parseColor("#A1887F"),
    };

    private final List<PieSlice> slices = new ArrayList<>();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.STROKE);
        slicePaint.setStrokeWidth(24 * density);
        emptyPaint.setStyle(Paint.Style.STROKE);
        // Both paints share the 24dp stroke, so the empty ring matches a filled one.
        emptyPaint.setStrokeWidth(24 * density);
        emptyPaint.setColor(Color.parseColor("#EEEEEE"));
    }

    public int[] getSliceColors() {
        return SLICE_COLORS;
    }

    public void setData(List<PieSlice> data) {
        slices.clear();
        if (data != null) {
            // The elements are copied into the chart's own list, so later changes to the caller's
            // list have no effect until setData is called again.
            slices.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = slicePaint.getStrokeWidth();
        // A stroke is centered on the oval's edge, so half of it spreads outward; taking the whole
        // stroke off the size keeps the ring inside. With 200px of content and a 63px stroke, the
        // oval is 137px.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);

        float total = 0;
        for (PieSlice slice : slices) {
            // Negative values count as zero here and in the sweep below, so they draw nothing.
            total += Math.max(0, slice.getValue());
        }
        if (total <= 0) {
            canvas.drawArc(bounds, 0, 360, false, emptyPaint);
            return;
        }
        // Arc angles start at 3 o'clock and grow clockwise, so -90 begins the first slice at 12
        // o'clock.
        float start = -90;
        for (PieSlice slice : slices) {
            // Values 1 and 3 give a total of 4 and sweeps of 90 and 270 degrees.
            float sweep = Math.max(0, slice.getValue()) / total * 360f;
            slicePaint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, false, slicePaint);
            start += sweep;
        }
    }
}
