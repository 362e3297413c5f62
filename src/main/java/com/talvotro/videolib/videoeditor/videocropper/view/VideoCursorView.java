/*
 * An image view that draws as a normal ImageView when it has a drawable. Without one, it paints a
 * white, full-height bar with rounded ends, cursorWidth pixels wide and starting cursorOffset
 * pixels from its left edge. The setters return this so they can be chained. Unless the parent
 * fixes the width exactly, measuring sets the width to offset plus bar width so the bar always
 * fits.
 */
package com.talvotro.videolib.videoeditor.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 剪辑条两端的游标：一条圆角竖条，宽 cursorWidth，距左边 cursorOffset。
 */
public class VideoCursorView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int cursorOffset;
    private int cursorWidth;

    public VideoCursorView(Context context) {
        this(context, null);
    }

    public VideoCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        // The bar is 10dp wide by default, converted to whole pixels.
        cursorWidth = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    public VideoCursorView setCursorOffset(int cursorOffset) {
        this.cursorOffset = cursorOffset;
        invalidate();
        return this;
    }

    public VideoCursorView setCursorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
        // The bar width changes the measured width, so a new layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with an offset of 4 and a width of 27, the view is measured 31 px wide; the
        // height comes from the superclass measurement.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(cursorOffset + cursorWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        // A corner radius of half the width gives the bar semicircular ends.
        float radius = cursorWidth / 2f;
        rect.set(cursorOffset, 0, cursorOffset + cursorWidth, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
