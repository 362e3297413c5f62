/*
 * Draws one rounded bar whose left and right edges are set from outside, serving as the sliding
 * indicator under page titles. The bar spans lineTop to lineBottom. It is filled with a horizontal
 * gradient built from two color resource ids across the screen width. setLineBounds moves the
 * edges and redraws; computeScroll can also move one edge while its Scroller runs. The measured
 * height is fixed by lineHeight.
 */
package com.zhihu.matisse.ui.view.flexindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.zhihu.matisse.R;
import com.zhihu.matisse.utils.DisplayUtils;

public class DynamicLine extends View {

    private Paint linePaint;
    /**
     * Color resource ids, not color values; createPaint resolves them.
     */
    private int[] lineColors = {R.color.white,R.color.white};
    private float lineLeft;
    private float lineRight;
    private float lineTop = 0.0f;
    private float lineBottom = 10.0f;
    private RectF lineRect;
    /**
     * Computed once from the initial bounds, so it stays 10 after setLineTop or setLineBottom;
     * onMeasure uses it.
     */
    private int lineHeight = (int) (lineBottom - lineTop);
    private Scroller scroller;
    private int scrollOffset = 0;
    private int totalWidth;
    private int scrollOrigin;
    private boolean isLeftMoving;

    private Context context;

    public DynamicLine(Context context) {
        this(context, null);
    }

    public DynamicLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context is stored before createPaint runs, because createPaint reads it for the
        // gradient width.
        this.context = context;
        linePaint = createPaint();
        // One rect is reused by onDraw, so drawing allocates nothing.
        lineRect = new RectF(lineLeft,0,lineRight,0);
        scroller = new Scroller(getContext());
    }

    public Paint createPaint() {
        if (null != linePaint) {
            linePaint.reset();
            linePaint = null;
        }
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(5);

        // The gradient runs across the screen width regardless of the view's own width, with
        // MIRROR tiling beyond it.
        Shader shader = new LinearGradient(0, 100, DisplayUtils.getScreenWidth(context),
                100, getResources().getColor(lineColors[0]),
                getResources().getColor(lineColors[1]), Shader.TileMode.MIRROR);
        linePaint.setShader(shader);

        return linePaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's mode but forces the size, so AT_MOST 500 becomes AT_MOST 10.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        lineRect.set(lineLeft,lineTop,lineRight,lineBottom);
        canvas.drawRoundRect(lineRect,5,5,linePaint);
    }


    public void setLineBounds(float left, float right) {
        this.lineLeft = left;
        this.lineRight = right;
        invalidate();
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (isLeftMoving) {
                lineLeft = scroller.getCurrX();
            } else {
                // When the left edge is not moving, the right edge shrinks by the distance
                // scrolled from scrollOrigin. For example, totalWidth 1080, origin 0 and currX 200
                // give lineRight 880.
                scrollOffset = scroller.getCurrX() - scrollOrigin;
                lineRight = totalWidth - scrollOffset;
            }
            postInvalidate();
        }
    }

    public void setLineColor(int[] colors) {
        lineColors = colors;
        // Rebuilds the paint without invalidating, so the new colors show on the next draw.
        createPaint();
    }


    public void setLineTop(float lineTop) {
        // Takes effect on the next draw; no redraw is requested.
        this.lineTop = lineTop;
    }


    public void setLineBottom(float lineBottom) {
        this.lineBottom = lineBottom;
    }


}
